/*
 * Binds OrganizationalStructureActivity's annotated fields to views inside a given root view, and
 * routes taps on the address-book view to onClicked through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. The constructor fills the fields and
 * keeps the clicked view so that unbind can detach its listener. unbind clears everything and may
 * be called only once.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrganizationalStructureActivity_ViewBinding implements Unbinder {
  private OrganizationalStructureActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View viewAddressBook;

  @UiThread
  public OrganizationalStructureActivity_ViewBinding(OrganizationalStructureActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizationalStructureActivity_ViewBinding(final OrganizationalStructureActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the root or the view has another
    // type, and names the field in the message.
    target.llOrgnizeContainer = Utils.findRequiredViewAsType(source, R.id.ll_orgnize_container, "field 'llOrgnizeContainer'", LinearLayout.class);
    target.hsvOrgnizeContainer = Utils.findRequiredViewAsType(source, R.id.hsv_orgnize_container, "field 'hsvOrgnizeContainer'", HorizontalScrollView.class);
    target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'rvRecyclerview'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    // This view is fetched untyped first because it serves both as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.tv_address_book, "field 'tvAddressBook' and method 'onClicked'");
    target.tvAddressBook = Utils.castView(view, R.id.tv_address_book, "field 'tvAddressBook'", TextView.class);
    viewAddressBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationalStructureActivity target = this.target;
    // A second call throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOrgnizeContainer = null;
    target.hsvOrgnizeContainer = null;
    target.rvRecyclerview = null;
    target.srlRefresh = null;
    target.tvAddressBook = null;

    // Detaches the listener so the view no longer forwards clicks to the cleared activity.
    viewAddressBook.setOnClickListener(null);
    viewAddressBook = null;
  }
}
