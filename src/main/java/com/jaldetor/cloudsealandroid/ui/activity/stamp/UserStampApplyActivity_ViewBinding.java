/*
 * Binds views from the stamp application screen's layout into fields of UserStampApplyActivity and
 * routes clicks on five of them to its onViewClicked method. The constructor looks up each view by
 * id and stores it on the activity. For each clickable view it also keeps a private reference so
 * that unbind can later detach the listener. After unbind, the activity's view fields are null and
 * any second unbind call throws.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

/**
 * Holds the bound activity and the five clickable views. A non-null target marks the binding as
 * still active.
 */
public class UserStampApplyActivity_ViewBinding implements Unbinder {
  private UserStampApplyActivity target;

  /**
   * These five private view references exist only so unbind can remove the click listeners it set,
   * since the activity's own fields are nulled first.
   */
  private View rlChooseSealView;

  private View rlChooseBeginTimeView;

  private View rlChooseEndTimeView;

  private View tvSettingApprovingView;

  private View tvApplySubmitView;

  @UiThread
  public UserStampApplyActivity_ViewBinding(UserStampApplyActivity target) {
    // Uses the window's decor view as the search root, so every id must be found somewhere in the
    // activity's full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStampApplyActivity_ViewBinding(final UserStampApplyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted description names the field in that error message.
    target.ivChooseStamp = Utils.findRequiredViewAsType(source, R.id.iv_choose_stamp, "field 'ivChooseStamp'", ImageView.class);
    target.tvDevicesType = Utils.findRequiredViewAsType(source, R.id.tv_devices_type, "field 'tvDevicesType'", TextView.class);
    View view;
    // The lookup and the cast are separate calls here because the same view is needed both as a
    // typed field and as the raw View for the listener and saved reference.
    view = Utils.findRequiredView(source, R.id.rl_choose_seal, "field 'rlChooseSeal' and method 'onViewClicked'");
    target.rlChooseSeal = Utils.castView(view, R.id.rl_choose_seal, "field 'rlChooseSeal'", RelativeLayout.class);
    rlChooseSealView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so a rapid double tap should not trigger two handler calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onViewClicked, so the activity has to tell the source
        // apart, for example by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    target.tvChooseBegin = Utils.findRequiredViewAsType(source, R.id.tv_choose_begin, "field 'tvChooseBegin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_choose_begin_time, "field 'rlChooseBeginTime' and method 'onViewClicked'");
    target.rlChooseBeginTime = Utils.castView(view, R.id.rl_choose_begin_time, "field 'rlChooseBeginTime'", RelativeLayout.class);
    rlChooseBeginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivChooseEnd = Utils.findRequiredViewAsType(source, R.id.iv_choose_end, "field 'ivChooseEnd'", ImageView.class);
    target.tvChooseEnd = Utils.findRequiredViewAsType(source, R.id.tv_choose_end, "field 'tvChooseEnd'", TextView.class);
    // Binds the end-time row the same way as the begin-time row, but unlike that row it also binds
    // an image view (ivChooseEnd).
    view = Utils.findRequiredView(source, R.id.rl_choose_end_time, "field 'rlChooseEndTime' and method 'onViewClicked'");
    target.rlChooseEndTime = Utils.castView(view, R.id.rl_choose_end_time, "field 'rlChooseEndTime'", RelativeLayout.class);
    rlChooseEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etDevicesUseCount = Utils.findRequiredViewAsType(source, R.id.et_devices_use_count, "field 'etDevicesUseCount'", EditText.class);
    target.llApplyImageContainer = Utils.findRequiredViewAsType(source, R.id.ll_apply_image_container, "field 'llApplyImageContainer'", LinearLayout.class);
    target.tvAddImageSum = Utils.findRequiredViewAsType(source, R.id.tv_add_image_sum, "field 'tvAddImageSum'", TextView.class);
    target.llAddImage = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'llAddImage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_approving, "field 'tvSettingApproving' and method 'onViewClicked'");
    target.tvSettingApproving = Utils.castView(view, R.id.tv_setting_approving, "field 'tvSettingApproving'", TextView.class);
    tvSettingApprovingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llApproveContainer = Utils.findRequiredViewAsType(source, R.id.ll_approve_container, "field 'llApproveContainer'", LinearLayout.class);
    // The submit view is bound like the other clickable rows, so a submit tap reaches
    // onViewClicked with the same debounce as any other tap.
    view = Utils.findRequiredView(source, R.id.tv_apply_submit, "field 'tvApplySubmit' and method 'onViewClicked'");
    target.tvApplySubmit = Utils.castView(view, R.id.tv_apply_submit, "field 'tvApplySubmit'", TextView.class);
    tvApplySubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views, including the two RecyclerViews, are only stored on the activity and
    // get no listener.
    target.activityUserStampApplyDetail = Utils.findRequiredViewAsType(source, R.id.activity_user_stamp_apply_detail, "field 'activityUserStampApplyDetail'", NestedScrollView.class);
    target.etApplyResaons = Utils.findRequiredViewAsType(source, R.id.et_apply_resaons, "field 'etApplyResaons'", EditText.class);
    target.rvApplyImage = Utils.findRequiredViewAsType(source, R.id.rv_apply_image, "field 'rvApplyImage'", RecyclerView.class);
    target.rvApplyApprover = Utils.findRequiredViewAsType(source, R.id.rv_apply_approver, "field 'rvApplyApprover'", RecyclerView.class);
    target.etUseFileName = Utils.findRequiredViewAsType(source, R.id.et_use_file_name, "field 'etUseFileName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStampApplyActivity target = this.target;
    // A second unbind finds target already null and fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the binding is marked released from
    // this point on.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree. Any later access to
    // them in the activity will see null.
    target.ivChooseStamp = null;
    target.tvDevicesType = null;
    target.rlChooseSeal = null;
    target.tvChooseBegin = null;
    target.rlChooseBeginTime = null;
    target.ivChooseEnd = null;
    target.tvChooseEnd = null;
    target.rlChooseEndTime = null;
    target.etDevicesUseCount = null;
    target.llApplyImageContainer = null;
    target.tvAddImageSum = null;
    target.llAddImage = null;
    target.tvSettingApproving = null;
    target.llApproveContainer = null;
    target.tvApplySubmit = null;
    target.activityUserStampApplyDetail = null;
    target.etApplyResaons = null;
    target.rvApplyImage = null;
    target.rvApplyApprover = null;
    target.etUseFileName = null;

    // Each listener is an anonymous class that captures target, so removing it keeps the views
    // from holding the activity alive through the listener.
    rlChooseSealView.setOnClickListener(null);
    rlChooseSealView = null;
    rlChooseBeginTimeView.setOnClickListener(null);
    rlChooseBeginTimeView = null;
    rlChooseEndTimeView.setOnClickListener(null);
    rlChooseEndTimeView = null;
    tvSettingApprovingView.setOnClickListener(null);
    tvSettingApprovingView = null;
    tvApplySubmitView.setOnClickListener(null);
    tvApplySubmitView = null;
  }
}
