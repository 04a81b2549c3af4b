/*
 * Binds the organization-structure activity's views to its fields and routes taps on the
 * address-book text to onClicked. The constructor looks up each view by id and assigns it. unbind
 * reverses that by clearing the fields and the click listener, and it may be called only once.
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

public class OrganizationalStructureChildActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private OrganizationalStructureChildActivity target;

  private View tvAddressBookView;

  @UiThread
  public OrganizationalStructureChildActivity_ViewBinding(
      OrganizationalStructureChildActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // inflated into it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizationalStructureChildActivity_ViewBinding(
      final OrganizationalStructureChildActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the message names the field
    // being bound.
    target.llOrgnizeContainer = Utils.findRequiredViewAsType(source, R.id.ll_orgnize_container, "field 'llOrgnizeContainer'", LinearLayout.class);
    target.hsvOrgnizeContainer = Utils.findRequiredViewAsType(source, R.id.hsv_orgnize_container, "field 'hsvOrgnizeContainer'", HorizontalScrollView.class);
    target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'rvRecyclerview'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_address_book, "field 'tvAddressBook' and method 'onClicked'");
    target.tvAddressBook = Utils.castView(view, R.id.tv_address_book, "field 'tvAddressBook'", TextView.class);
    // Kept so that unbind can remove the listener from this exact view.
    tvAddressBookView = view;
    // The debouncing listener drops a click that follows another too closely, before onClicked
    // applies its own fast-click check.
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
    OrganizationalStructureChildActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding references to the views.
    target.llOrgnizeContainer = null;
    target.hsvOrgnizeContainer = null;
    target.rvRecyclerview = null;
    target.srlRefresh = null;
    target.tvAddressBook = null;

    tvAddressBookView.setOnClickListener(null);
    tvAddressBookView = null;
  }
}
