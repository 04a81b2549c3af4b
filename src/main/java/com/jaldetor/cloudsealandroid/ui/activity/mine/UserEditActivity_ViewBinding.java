/*
 * Binds the views of the user edit screen into UserEditActivity's fields, routes clicks on five
 * views to its single onClick method, and undoes all of it on unbind. The constructor looks up
 * each id under a root view and casts it to the field's type. It also keeps the clickable views in
 * its own fields so unbind can detach their listeners later. unbind may run only once: target is
 * cleared on the first call, and a second call throws.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

/**
 * Holds the activity and the clickable views between binding and unbind; after unbind every field
 * here is null.
 */
public class UserEditActivity_ViewBinding implements Unbinder {
  private UserEditActivity target;

  private View llChooseCompView;

  private View llChooseTypeView;

  private View llChooseSexView;

  private View tvDeleteView;

  /**
   * tv_top_bar_message gets no activity field, so this is the only reference through which unbind
   * can remove its listener.
   */
  private View tvTopBarMessageView;

  @UiThread
  public UserEditActivity_ViewBinding(UserEditActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window, not one sub-layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so the layout must contain every id bound here.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
    target.tvDepartmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'tvDepartmentName'", TextView.class);
    target.ivChooseDepart = Utils.findRequiredViewAsType(source, R.id.iv_choose_depart, "field 'ivChooseDepart'", ImageView.class);
    target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
    target.etUserDuty = Utils.findRequiredViewAsType(source, R.id.et_user_duty, "field 'etUserDuty'", EditText.class);
    target.etUserEmail = Utils.findRequiredViewAsType(source, R.id.et_user_email, "field 'etUserEmail'", EditText.class);
    // A clickable view is fetched once as a plain View and then cast, so the field and the
    // listener share one instance. The description names both uses, so a missing view reports
    // both.
    view = Utils.findRequiredView(source, R.id.ll_choose_comp, "field 'llChooseComp' and method 'onClick'");
    target.llChooseComp = Utils.castView(view, R.id.ll_choose_comp, "field 'llChooseComp'", LinearLayout.class);
    llChooseCompView = view;
    // The debouncing listener ignores a click that comes too soon after an earlier one. Every
    // clickable view forwards to the same target.onClick, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_type, "field 'llChooseType' and method 'onClick'");
    target.llChooseType = Utils.castView(view, R.id.ll_choose_type, "field 'llChooseType'", LinearLayout.class);
    llChooseTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tvUserSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_sex, "field 'llChooseSex' and method 'onClick'");
    target.llChooseSex = Utils.castView(view, R.id.ll_choose_sex, "field 'llChooseSex'", LinearLayout.class);
    llChooseSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etUserWorkingNum = Utils.findRequiredViewAsType(source, R.id.et_user_working_num, "field 'etUserWorkingNum'", EditText.class);
    target.etUserTelNum = Utils.findRequiredViewAsType(source, R.id.et_user_tel_num, "field 'etUserTelNum'", EditText.class);
    target.etUserRemark = Utils.findRequiredViewAsType(source, R.id.et_user_remark, "field 'etUserRemark'", EditText.class);
    target.cbPhoneNumHide = Utils.findRequiredViewAsType(source, R.id.cb_phone_num_hide, "field 'cbPhoneNumHide'", CheckBox.class);
    target.cbAddressBookHide = Utils.findRequiredViewAsType(source, R.id.cb_address_book_hide, "field 'cbAddressBookHide'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.ivChooseSex = Utils.findRequiredViewAsType(source, R.id.iv_choose_sex, "field 'ivChooseSex'", ImageView.class);
    target.ivChooseType = Utils.findRequiredViewAsType(source, R.id.iv_choose_type, "field 'ivChooseType'", ImageView.class);
    // This view is looked up only to attach the click listener; no field of the activity receives
    // it.
    view = Utils.findRequiredView(source, R.id.tv_top_bar_message, "method 'onClick'");
    tvTopBarMessageView = view;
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
    UserEditActivity target = this.target;
    // The target is copied to a local and the field is nulled before anything else, so any later
    // call hits this check and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field set in the constructor, so the activity keeps no reference to these
    // views after unbinding.
    target.etUserName = null;
    target.etUserPhone = null;
    target.tvDepartmentName = null;
    target.ivChooseDepart = null;
    target.tvUserType = null;
    target.etUserDuty = null;
    target.etUserEmail = null;
    target.llChooseComp = null;
    target.llChooseType = null;
    target.tvUserSex = null;
    target.llChooseSex = null;
    target.etUserWorkingNum = null;
    target.etUserTelNum = null;
    target.etUserRemark = null;
    target.cbPhoneNumHide = null;
    target.cbAddressBookHide = null;
    target.tvDelete = null;
    target.llUserInfo = null;
    target.ivChooseSex = null;
    target.ivChooseType = null;

    // Each anonymous listener captures target, so removing the listeners cuts the views'
    // references back to the activity; the view fields are then nulled as well.
    llChooseCompView.setOnClickListener(null);
    llChooseCompView = null;
    llChooseTypeView.setOnClickListener(null);
    llChooseTypeView = null;
    llChooseSexView.setOnClickListener(null);
    llChooseSexView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvTopBarMessageView.setOnClickListener(null);
    tvTopBarMessageView = null;
  }
}
