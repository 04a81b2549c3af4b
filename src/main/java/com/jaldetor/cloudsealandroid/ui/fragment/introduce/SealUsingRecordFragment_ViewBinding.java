/*
 * Connects SealUsingRecordFragment's annotated fields to views found in the inflated layout and
 * sends clicks on the choose and search rows to its onViewClicked. The constructor fills every
 * field and installs the two click listeners. unbind clears the fields again and detaches the
 * listeners, and it may run only once per binding.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ui.view.NoScrollViewPager;

public class SealUsingRecordFragment_ViewBinding implements Unbinder {
  private SealUsingRecordFragment target;

  /**
   * The two clickable rows are also kept here, apart from the target's fields, so unbind can still
   * remove their listeners after nulling the target's references.
   */
  private View llRecordChooseView;

  private View llRecordSearchView;

  @UiThread
  public SealUsingRecordFragment_ViewBinding(final SealUsingRecordFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has the wrong type, so a
    // layout change shows up as a crash at bind time rather than as a null field later.
    target.tblCheck = Utils.findRequiredViewAsType(source, R.id.tbl_check, "field 'tblCheck'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_record_choose, "field 'llRecordChoose' and method 'onViewClicked'");
    target.llRecordChoose = Utils.castView(view, R.id.ll_record_choose, "field 'llRecordChoose'", LinearLayout.class);
    llRecordChooseView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap starts one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record_search, "field 'llRecordSearch' and method 'onViewClicked'");
    target.llRecordSearch = Utils.castView(view, R.id.ll_record_search, "field 'llRecordSearch'", LinearLayout.class);
    llRecordSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRecordControl = Utils.findRequiredViewAsType(source, R.id.ll_record_control, "field 'llRecordControl'", LinearLayout.class);
    target.vpRecord = Utils.findRequiredViewAsType(source, R.id.vp_record, "field 'vpRecord'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SealUsingRecordFragment target = this.target;
    // Clearing target first makes a second unbind fail at once instead of touching the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tblCheck = null;
    target.llRecordChoose = null;
    target.llRecordSearch = null;
    target.llRecordControl = null;
    target.vpRecord = null;

    // Detaching the listeners drops the closures that capture the fragment, so these views no
    // longer keep it reachable.
    llRecordChooseView.setOnClickListener(null);
    llRecordChooseView = null;
    llRecordSearchView.setOnClickListener(null);
    llRecordSearchView = null;
  }
}
