/*
 * Fills SetManagerListActivity's annotated view fields with views looked up under a root view, and
 * clears those fields again on unbind. The one-argument constructor uses the activity window's
 * decor view as the root. Each lookup requires the view to exist with the expected type, and the
 * field name is passed along for the error message.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SetManagerListActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null so that a second unbind can be detected.
   */
  private SetManagerListActivity target;

  @UiThread
  public SetManagerListActivity_ViewBinding(SetManagerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetManagerListActivity_ViewBinding(SetManagerListActivity target, View source) {
    this.target = target;

    target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
    target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    target.tvNoNetwork = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tvNoNetwork'", TextView.class);
    target.cbApproveProcess = Utils.findRequiredViewAsType(source, R.id.cb_approve_process, "field 'cbApproveProcess'", CheckBox.class);
    target.rlApproveProcess = Utils.findRequiredViewAsType(source, R.id.rl_approve_process, "field 'rlApproveProcess'", RelativeLayout.class);
    target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'rvRecyclerview'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetManagerListActivity target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that checks these fields, such as srlRefresh in loadData's
    // callbacks, sees null and skips its view updates.
    target.indexBar = null;
    target.tvSideBarHint = null;
    target.tvNoNetwork = null;
    target.cbApproveProcess = null;
    target.rlApproveProcess = null;
    target.rvRecyclerview = null;
    target.srlRefresh = null;
  }
}
