/*
 * Connects AddressBookActivity's view fields to views found under a source view, and routes taps
 * on the clear icon and on the manage text to the activity's onClick. The constructor must run
 * before the activity reads any bound field. unbind clears those fields and removes both
 * listeners, after which the activity's null check on srlRefresh makes late network replies return
 * early.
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

public class AddressBookActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private AddressBookActivity target;

    /**
     * The two views that get click listeners, kept so unbind can remove them.
     */
    private View view2131296620;
    private View view2131297356;

    @UiThread
    public AddressBookActivity_ViewBinding(AddressBookActivity target) {
        // Searches under the window's decor view, so the layout must already be in the window when
        // binding runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the field when the id is
        // missing or the view has the wrong type.
        target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
        target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
        target.etApproverSearch = Utils.findRequiredViewAsType(source, R.id.et_approver_search, "field 'etApproverSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_approver_delete, "field 'ivApproverDelete' and method 'onClick'");
        target.ivApproverDelete = Utils.castView(view, R.id.iv_approver_delete, "field 'ivApproverDelete'", ImageView.class);
        view2131296620 = view;
        // The debouncing listener drops clicks that follow too soon after another, and this
        // happens before the activity's own fast-double-click check.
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
        // The manage text is bound only for clicks, with no field, and its click is routed whether
        // or not the activity made it visible.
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
        AddressBookActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields become null here, which its null checks on srlRefresh depend on.
        target.indexBar = null;
        target.tvSideBarHint = null;
        target.etApproverSearch = null;
        target.ivApproverDelete = null;
        target.rlApproverSearch = null;
        target.rvRecyclerview = null;
        target.srlRefresh = null;
        target.rvRecyclerviewSearch = null;

        // Removing the listeners stops the views from keeping a reference to the old target.
        view2131296620.setOnClickListener(null);
        view2131296620 = null;
        view2131297356.setOnClickListener(null);
        view2131297356 = null;
    }
}
