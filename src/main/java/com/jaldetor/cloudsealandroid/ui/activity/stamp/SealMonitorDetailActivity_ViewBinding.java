/*
 * Connects SealMonitorDetailActivity's annotated fields and click handler to its layout. The
 * constructor finds each view by id, casts it to the field's type and stores it on the target. It
 * also gives both hash text views a debounced listener that forwards to onViewClicked. unbind
 * clears every field and listener, and it may run only once per binding.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class SealMonitorDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fields; set to null there, which marks the binding as cleared.
   */
  private SealMonitorDetailActivity target;

  /**
   * The two clickable views are held here so unbind can remove their listeners after the target's
   * fields are already nulled.
   */
  private View tvMonitorImageHash1View;

  private View tvMonitorImageHash2View;

  @UiThread
  public SealMonitorDetailActivity_ViewBinding(SealMonitorDetailActivity target) {
    // Searches from the window's decor view, so the activity's content must already be in place
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SealMonitorDetailActivity_ViewBinding(final SealMonitorDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'tvWarn'", TextView.class);
    target.tvMonitorTime = Utils.findRequiredViewAsType(source, R.id.tv_monitor_time, "field 'tvMonitorTime'", TextView.class);
    target.tvMonitorLocation = Utils.findRequiredViewAsType(source, R.id.tv_monitor_location, "field 'tvMonitorLocation'", TextView.class);
    target.llMonitorContainer = Utils.findRequiredViewAsType(source, R.id.ll_monitor_container, "field 'llMonitorContainer'", LinearLayout.class);
    // findRequiredView throws when the id is absent from the layout, naming the quoted field and
    // method in its message.
    view = Utils.findRequiredView(source, R.id.tv_monitor_image_hash1, "field 'tvMonitorImageHash1' and method 'onViewClicked'");
    target.tvMonitorImageHash1 = Utils.castView(view, R.id.tv_monitor_image_hash1, "field 'tvMonitorImageHash1'", TextView.class);
    tvMonitorImageHash1View = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a hash opens
    // only one detail screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_monitor_image_hash2, "field 'tvMonitorImageHash2' and method 'onViewClicked'");
    target.tvMonitorImageHash2 = Utils.castView(view, R.id.tv_monitor_image_hash2, "field 'tvMonitorImageHash2'", TextView.class);
    tvMonitorImageHash2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMonitorImageIntorduce = Utils.findRequiredViewAsType(source, R.id.tv_monitor_image_intorduce, "field 'tvMonitorImageIntorduce'", TextView.class);
    target.llMonitorImageHashContainer = Utils.findRequiredViewAsType(source, R.id.ll_monitor_image_hash_container, "field 'llMonitorImageHashContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SealMonitorDetailActivity target = this.target;
    // A second call throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWarn = null;
    target.tvMonitorTime = null;
    target.tvMonitorLocation = null;
    target.llMonitorContainer = null;
    target.tvMonitorImageHash1 = null;
    target.tvMonitorImageHash2 = null;
    target.tvMonitorImageIntorduce = null;
    target.llMonitorImageHashContainer = null;

    // Listeners are detached so the views no longer call back into the released activity.
    tvMonitorImageHash1View.setOnClickListener(null);
    tvMonitorImageHash1View = null;
    tvMonitorImageHash2View.setOnClickListener(null);
    tvMonitorImageHash2View = null;
  }
}
