/*
 * Wires the two TextViews of a RVHistoryPathListAdapter.ViewHolder from its item view and releases
 * them again on unbind.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class RVHistoryPathListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RVHistoryPathListAdapter.ViewHolder target;

  @UiThread
  public RVHistoryPathListAdapter$ViewHolder_ViewBinding(RVHistoryPathListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout, naming the field in the
    // message.
    target.tvMonitorTime = Utils.findRequiredViewAsType(source, R.id.tv_monitor_time, "field 'tvMonitorTime'", TextView.class);
    target.tvMonitorLocation = Utils.findRequiredViewAsType(source, R.id.tv_monitor_location, "field 'tvMonitorLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVHistoryPathListAdapter.ViewHolder target = this.target;
    // A second unbind fails here; target is cleared before the fields so the holder stops being
    // referenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMonitorTime = null;
    target.tvMonitorLocation = null;
  }
}
