/*
 * Connects the view fields of RVUserListAdapterBat.ViewHolder to the views inside one user-list
 * row, and later releases them. The constructor looks up each field by id inside the row's root
 * view, and unbind clears those same fields. The calls must come in that order, and unbind can run
 * only once per instance.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class RVUserListAdapterBat$ViewHolder_ViewBinding implements Unbinder {
    private RVUserListAdapterBat.ViewHolder target;

    @UiThread
    public RVUserListAdapterBat$ViewHolder_ViewBinding(RVUserListAdapterBat.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
        // expected class. The quoted field name is used in that error message.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserDepartment = Utils.findRequiredViewAsType(source, R.id.tv_user_department, "field 'tvUserDepartment'", TextView.class);
        target.tvUserDuty = Utils.findRequiredViewAsType(source, R.id.tv_user_duty, "field 'tvUserDuty'", TextView.class);
        target.tvUserEmail = Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tvUserEmail'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RVUserListAdapterBat.ViewHolder target = this.target;
        // target serves as the bound flag. It is nulled before the fields are, so a second unbind
        // finds null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.tvUserName = null;
        target.tvUserDepartment = null;
        target.tvUserDuty = null;
        target.tvUserEmail = null;
        target.tvDelete = null;
        target.tvEdit = null;
        target.llUserInfo = null;
    }
}
