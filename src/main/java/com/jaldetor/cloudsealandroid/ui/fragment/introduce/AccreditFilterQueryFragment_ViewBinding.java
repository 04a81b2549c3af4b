/*
 * Binds the views of AccreditFilterQueryFragment's filter form into the fragment's fields and
 * sends debounced clicks on five of them to the fragment's single onClick. The constructor looks
 * up each view by id under the given root, and ButterKnife's required lookups throw if a view is
 * missing or has the wrong type. The five clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners after the fragment's fields are cleared. unbind
 * works once; a second call throws.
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

public class AccreditFilterQueryFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private AccreditFilterQueryFragment target;

  /**
   * The device row is held here as well as in the fragment, so unbind can still reach it to remove
   * the listener after target.llChooseDevice is nulled.
   */
  private View viewChooseDevice;

  private View viewChooseState;

  private View viewChooseStart;

  private View viewChooseEnd;

  private View viewSelect;

  @UiThread
  public AccreditFilterQueryFragment_ViewBinding(final AccreditFilterQueryFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvChooseDevice = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tvChooseDevice'", TextView.class);
    // The lookup and the type check are done separately so the same View can be stored in the
    // fragment, kept here, and given a listener. The description string only appears in the
    // exception message.
    view = Utils.findRequiredView(source, R.id.ll_choose_device, "field 'llChooseDevice' and method 'onClick'");
    target.llChooseDevice = Utils.castView(view, R.id.ll_choose_device, "field 'llChooseDevice'", LinearLayout.class);
    viewChooseDevice = view;
    // Each of the five listeners calls the same target.onClick with the clicked view. That method
    // can only tell them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChooseState = Utils.findRequiredViewAsType(source, R.id.tv_choose_state, "field 'tvChooseState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_state, "field 'llChooseState' and method 'onClick'");
    target.llChooseState = Utils.castView(view, R.id.ll_choose_state, "field 'llChooseState'", LinearLayout.class);
    viewChooseState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llState is bound without a listener, so unbind only nulls its field.
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tvChooseStart = Utils.findRequiredViewAsType(source, R.id.tv_choose_start, "field 'tvChooseStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_start, "field 'llChooseStart' and method 'onClick'");
    target.llChooseStart = Utils.castView(view, R.id.ll_choose_start, "field 'llChooseStart'", LinearLayout.class);
    viewChooseStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChooseEnd = Utils.findRequiredViewAsType(source, R.id.tv_choose_end, "field 'tvChooseEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_end, "field 'llChooseEnd' and method 'onClick'");
    target.llChooseEnd = Utils.castView(view, R.id.ll_choose_end, "field 'llChooseEnd'", LinearLayout.class);
    viewChooseEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etChooseKeyword = Utils.findRequiredViewAsType(source, R.id.et_choose_keyword, "field 'etChooseKeyword'", EditText.class);
    target.llSearchConditions = Utils.findRequiredViewAsType(source, R.id.ll_search_conditions, "field 'llSearchConditions'", LinearLayout.class);
    target.ivFootview = Utils.findRequiredViewAsType(source, R.id.iv_footview, "field 'ivFootview'", ImageView.class);
    // tvSelect is the fifth and last clickable view kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    viewSelect = view;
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
    // The target is copied to a local before the field is cleared, so a second call sees null and
    // throws instead of clearing again.
    AccreditFilterQueryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseDevice = null;
    target.llChooseDevice = null;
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

    // The anonymous listeners capture target. Setting them to null drops that reference from the
    // views, which may outlive this binding.
    viewChooseDevice.setOnClickListener(null);
    viewChooseDevice = null;
    viewChooseState.setOnClickListener(null);
    viewChooseState = null;
    viewChooseStart.setOnClickListener(null);
    viewChooseStart = null;
    viewChooseEnd.setOnClickListener(null);
    viewChooseEnd = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
  }
}
