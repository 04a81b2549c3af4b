/*
 * Binds the views of WriteInfomationActivity's layout to its fields and sends clicks from five of
 * those views to its single onClick method. The two-argument constructor looks up each required
 * view by id in the source tree, casts it to the field's type and stores it on the target. For the
 * five clickable views it also keeps the view in a private field and attaches a debouncing
 * listener. unbind must run once, after binding: it clears the target's fields and detaches the
 * five listeners through those stored views.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class WriteInfomationActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private WriteInfomationActivity target;

  /**
   * Each view7f... field keeps one clickable view so unbind can still reach it to remove its
   * listener after the target's own fields have been nulled.
   */
  private View view7f090194;

  private View view7f0903db;

  private View view7f0901da;

  private View view7f0901ea;

  private View view7f0901e0;

  @UiThread
  public WriteInfomationActivity_ViewBinding(WriteInfomationActivity target) {
    // Searches from the window's decor view, so the activity must already have its content view
    // set or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteInfomationActivity_ViewBinding(final WriteInfomationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the tree, and the description string only
    // feeds that error message; the found view is held in view because it serves both as the field
    // value and as the click source.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onClick'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    view7f090194 = view;
    // The debouncing listener drops further clicks on any debounced view until the main thread has
    // run its queued work, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners pass the clicked view to the same onClick, which has to tell the
        // sources apart by that view.
        target.onClick(p0);
      }
    });
    // Views without a click binding are looked up and cast in one step; a view of a different type
    // makes the cast fail with an error that names the field.
    target.etWriteInfomationName = Utils.findRequiredViewAsType(source, R.id.et_write_infomation_name, "field 'etWriteInfomationName'", EditText.class);
    target.tvWriteInfomationSex = Utils.findRequiredViewAsType(source, R.id.tv_write_infomation_sex, "field 'tvWriteInfomationSex'", TextView.class);
    target.ivChooseSex = Utils.findRequiredViewAsType(source, R.id.iv_choose_sex, "field 'ivChooseSex'", ImageView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.tvDepartmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'tvDepartmentName'", TextView.class);
    target.ivChooseComp = Utils.findRequiredViewAsType(source, R.id.iv_choose_comp, "field 'ivChooseComp'", ImageView.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'", EditText.class);
    target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
    target.ivChooseAddress = Utils.findRequiredViewAsType(source, R.id.iv_choose_address, "field 'ivChooseAddress'", ImageView.class);
    target.etCompanyDetailAddress = Utils.findRequiredViewAsType(source, R.id.et_company_detail_address, "field 'etCompanyDetailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    view7f0903db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCompanyCode = Utils.findRequiredViewAsType(source, R.id.tv_company_code, "field 'tvCompanyCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_sex, "field 'llChooseSex' and method 'onClick'");
    target.llChooseSex = Utils.castView(view, R.id.ll_choose_sex, "field 'llChooseSex'", LinearLayout.class);
    view7f0901da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_department_name, "field 'llDepartmentName' and method 'onClick'");
    target.llDepartmentName = Utils.castView(view, R.id.ll_department_name, "field 'llDepartmentName'", LinearLayout.class);
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company_address, "field 'llCompanyAddress' and method 'onClick'");
    target.llCompanyAddress = Utils.castView(view, R.id.ll_company_address, "field 'llCompanyAddress'", LinearLayout.class);
    view7f0901e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etUserDuty = Utils.findRequiredViewAsType(source, R.id.et_user_duty, "field 'etUserDuty'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteInfomationActivity target = this.target;
    // A second call throws instead of passing silently, because target is cleared on the next
    // line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once bindings are released.
    target.ivIcon = null;
    target.etWriteInfomationName = null;
    target.tvWriteInfomationSex = null;
    target.ivChooseSex = null;
    target.tvContactPhone = null;
    target.etEmail = null;
    target.tvDepartmentName = null;
    target.ivChooseComp = null;
    target.etCompanyName = null;
    target.tvCompanyAddress = null;
    target.ivChooseAddress = null;
    target.etCompanyDetailAddress = null;
    target.tvFinish = null;
    target.tvCompanyCode = null;
    target.llChooseSex = null;
    target.llDepartmentName = null;
    target.llCompanyAddress = null;
    target.etUserDuty = null;

    // Listeners are removed through the stored references because the target's fields are already
    // null; each anonymous listener holds the target, so a listener left attached would keep the
    // activity reachable from its view.
    view7f090194.setOnClickListener(null);
    view7f090194 = null;
    view7f0903db.setOnClickListener(null);
    view7f0903db = null;
    view7f0901da.setOnClickListener(null);
    view7f0901da = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
    view7f0901e0.setOnClickListener(null);
    view7f0901e0 = null;
  }
}
