/*
 * Binds the annotated fields of MonitorFilterQueryFragment to views in the inflated layout and
 * routes clicks on its five tappable views to the fragment's onClick. The constructor looks up
 * each id in source and fails with the quoted field name if a required view is missing or has the
 * wrong type. It keeps each clickable view in its own field so that unbind can detach the
 * listener. unbind may run only once; it clears the fragment's view fields and each listener set
 * here.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class MonitorFilterQueryFragment_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private MonitorFilterQueryFragment target;

  /**
   * Each of these holds a clickable view only so that unbind can remove its listener.
   */
  private View view2131296727;

  private View view2131297326;

  private View view2131296732;

  private View view2131296731;

  private View view2131296729;

  @UiThread
  public MonitorFilterQueryFragment_ViewBinding(final MonitorFilterQueryFragment target,
      View source) {
    this.target = target;

    View view;
    // Typed lookup: fails with the quoted description if the id is missing or its view is not a
    // TextView.
    target.tvChooseDevice = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tvChooseDevice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_device, "field 'llChooseDevice' and method 'onClick'");
    // The row is found once and then cast, so the same View serves as both the field and the click
    // source.
    target.llChooseDevice = Utils.castView(view, R.id.ll_choose_device, "field 'llChooseDevice'", LinearLayout.class);
    view2131296727 = view;
    // The listener forwards the tapped view to onClick, which tells the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewSpliteLine = Utils.findRequiredView(source, R.id.view_splite_line, "field 'viewSpliteLine'");
    target.tvChooseState = Utils.findRequiredViewAsType(source, R.id.tv_choose_state, "field 'tvChooseState'", TextView.class);
    // ll_choose_state also gets a listener, though onClick has no case for its id.
    view = Utils.findRequiredView(source, R.id.ll_choose_state, "field 'llChooseState' and method 'onClick'");
    target.llChooseState = Utils.castView(view, R.id.ll_choose_state, "field 'llChooseState'", LinearLayout.class);
    view2131296732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tvChooseStart = Utils.findRequiredViewAsType(source, R.id.tv_choose_start, "field 'tvChooseStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_start, "field 'llChooseStart' and method 'onClick'");
    target.llChooseStart = Utils.castView(view, R.id.ll_choose_start, "field 'llChooseStart'", LinearLayout.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChooseEnd = Utils.findRequiredViewAsType(source, R.id.tv_choose_end, "field 'tvChooseEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_end, "field 'llChooseEnd' and method 'onClick'");
    target.llChooseEnd = Utils.castView(view, R.id.ll_choose_end, "field 'llChooseEnd'", LinearLayout.class);
    view2131296729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etChooseKeyword = Utils.findRequiredViewAsType(source, R.id.et_choose_keyword, "field 'etChooseKeyword'", EditText.class);
    target.llSearchConditions = Utils.findRequiredViewAsType(source, R.id.ll_search_conditions, "field 'llSearchConditions'", LinearLayout.class);
    target.ivFootview = Utils.findRequiredViewAsType(source, R.id.iv_footview, "field 'ivFootview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    view2131297326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llKeyword = Utils.findRequiredViewAsType(source, R.id.ll_keyword, "field 'llKeyword'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorFilterQueryFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the bindings count as released before the fields are nulled.
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without holding on to it.
    target.tvChooseDevice = null;
    target.llChooseDevice = null;
    target.viewSpliteLine = null;
    target.tvChooseState = null;
    target.llChooseState = null;
    target.llState = null;
    target.tvChooseStart = null;
    target.llChooseStart = null;
    target.tvChooseEnd = null;
    target.llChooseEnd = null;
    target.etChooseKeyword = null;
    target.llSearchConditions = null;
    target.ivFootview = null;
    target.tvSelect = null;
    target.llKeyword = null;

    // Listeners are detached so the views stop holding references back to the fragment.
    view2131296727.setOnClickListener(null);
    view2131296727 = null;
    view2131296732.setOnClickListener(null);
    view2131296732 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131297326.setOnClickListener(null);
    view2131297326 = null;
  }
}
