/*
 * Connects AddressBookEditActivity's annotated fields to views found under a root view and sends
 * the clicks of four views to its onClick, then undoes both in unbind. Each required lookup fails
 * with the quoted field description when the view is missing or has the wrong type. The click
 * listeners are DebouncingOnClickListener instances that call the activity's onClick from doClick.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddressBookEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a second unbind throws.
   */
  private AddressBookEditActivity target;

  /**
   * Each of these four fields holds one view given a click listener in the constructor, kept so
   * unbind can remove it.
   */
  private View view2131296620;

  private View view2131297156;

  private View view2131297154;

  private View view2131297356;

  @UiThread
  public AddressBookEditActivity_ViewBinding(AddressBookEditActivity target) {
    // Uses the window's decor view as root, so every view in the activity's window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressBookEditActivity_ViewBinding(final AddressBookEditActivity target, View source) {
    this.target = target;

    View view;
    target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
    target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    target.etApproverSearch = Utils.findRequiredViewAsType(source, R.id.et_approver_search, "field 'etApproverSearch'", EditText.class);
    // Views that are both a field and a click source are looked up untyped, cast separately, then
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_approver_delete, "field 'ivApproverDelete' and method 'onClick'");
    target.ivApproverDelete = Utils.castView(view, R.id.iv_approver_delete, "field 'ivApproverDelete'", ImageView.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlApproverSearch = Utils.findRequiredViewAsType(source, R.id.rl_approver_search, "field 'rlApproverSearch'", RelativeLayout.class);
    target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'rvRecyclerview'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target.rvRecyclerviewSearch = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview_search, "field 'rvRecyclerviewSearch'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_user, "field 'tvAddUser' and method 'onClick'");
    target.tvAddUser = Utils.castView(view, R.id.tv_add_user, "field 'tvAddUser'", TextView.class);
    view2131297156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_depart, "field 'tvAddDepart' and method 'onClick'");
    target.tvAddDepart = Utils.castView(view, R.id.tv_add_depart, "field 'tvAddDepart'", TextView.class);
    view2131297154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlOperateAddressBook = Utils.findRequiredViewAsType(source, R.id.rl_operate_address_book, "field 'rlOperateAddressBook'", RelativeLayout.class);
    // This view has no field in the activity; it is kept only for its click listener.
    view = Utils.findRequiredView(source, R.id.tv_top_bar_message, "method 'onClick'");
    view2131297356 = view;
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
    AddressBookEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.indexBar = null;
    target.tvSideBarHint = null;
    target.etApproverSearch = null;
    target.ivApproverDelete = null;
    target.rlApproverSearch = null;
    target.rvRecyclerview = null;
    target.srlRefresh = null;
    target.rvRecyclerviewSearch = null;
    target.tvAddUser = null;
    target.tvAddDepart = null;
    target.rlOperateAddressBook = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the anonymous listeners.
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131297156.setOnClickListener(null);
    view2131297156 = null;
    view2131297154.setOnClickListener(null);
    view2131297154 = null;
    view2131297356.setOnClickListener(null);
    view2131297356 = null;
  }
}
