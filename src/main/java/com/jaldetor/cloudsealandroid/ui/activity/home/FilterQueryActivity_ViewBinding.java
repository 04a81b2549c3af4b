/*
 * Binds the filter screen's view fields of FilterQueryActivity to views found under a root view,
 * and sends clicks on five of them to the activity's single onClick. The one-argument constructor
 * searches the activity window's decor view, while the two-argument one accepts any root. unbind()
 * reverses the binding: it nulls every bound field on the activity and detaches the listeners. It
 * may be called only once, because a second call throws.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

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

public class FilterQueryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private FilterQueryActivity target;

  /**
   * Each of the five *View fields keeps a clickable view, so that unbind() can still detach its
   * listener after the activity's own fields have been nulled.
   */
  private View llChooseDeviceView;

  private View llChooseStateView;

  private View llChooseStartView;

  private View llChooseEndView;

  private View tvSelectView;

  @UiThread
  public FilterQueryActivity_ViewBinding(FilterQueryActivity target) {
    // The decor view is the root of the whole window, so every looked-up id must be somewhere in
    // the activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterQueryActivity_ViewBinding(final FilterQueryActivity target, View source) {
    this.target = target;

    View view;
    // The lookup requires the view to exist and to have the given type, and the quoted text names
    // the field in the error raised if it does not.
    target.tvChooseDevice = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tvChooseDevice'", TextView.class);
    // For clickable views the view is looked up once, then cast into the field and kept locally
    // for unbind(). The same pattern repeats for the state, start, end and select views.
    view = Utils.findRequiredView(source, R.id.ll_choose_device, "field 'llChooseDevice' and method 'onClick'");
    target.llChooseDevice = Utils.castView(view, R.id.ll_choose_device, "field 'llChooseDevice'", LinearLayout.class);
    llChooseDeviceView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this one handler, so the activity must tell them apart by
        // the view passed in.
        target.onClick(p0);
      }
    });
    target.tvChooseState = Utils.findRequiredViewAsType(source, R.id.tv_choose_state, "field 'tvChooseState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_state, "field 'llChooseState' and method 'onClick'");
    target.llChooseState = Utils.castView(view, R.id.ll_choose_state, "field 'llChooseState'", LinearLayout.class);
    llChooseStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llState, etChooseKeyword, llSearchConditions and ivFootview are bound without listeners, so
    // unbind() only nulls them.
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tvChooseStart = Utils.findRequiredViewAsType(source, R.id.tv_choose_start, "field 'tvChooseStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_start, "field 'llChooseStart' and method 'onClick'");
    target.llChooseStart = Utils.castView(view, R.id.ll_choose_start, "field 'llChooseStart'", LinearLayout.class);
    llChooseStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChooseEnd = Utils.findRequiredViewAsType(source, R.id.tv_choose_end, "field 'tvChooseEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_end, "field 'llChooseEnd' and method 'onClick'");
    target.llChooseEnd = Utils.castView(view, R.id.ll_choose_end, "field 'llChooseEnd'", LinearLayout.class);
    llChooseEndView = view;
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
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterQueryActivity target = this.target;
    // A second unbind() fails here instead of dereferencing the already-nulled listener views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first marks the binding cleared before any further work is done.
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

    // Removing each listener drops the anonymous listener's hold on the activity from views that
    // may outlive it.
    llChooseDeviceView.setOnClickListener(null);
    llChooseDeviceView = null;
    llChooseStateView.setOnClickListener(null);
    llChooseStateView = null;
    llChooseStartView.setOnClickListener(null);
    llChooseStartView = null;
    llChooseEndView.setOnClickListener(null);
    llChooseEndView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
  }
}
