/*
 * Binds the views of StampApplyDetailActivity's layout to that activity's fields and routes clicks
 * on fifteen of them to its single onClick(View) method. The constructor looks up each view by
 * resource id in a root view and assigns it to the activity's field. For clickable views it also
 * keeps its own reference and installs a debouncing listener. unbind() reverses this by nulling
 * each activity field it set and detaching each listener it installed. The constructor must run
 * after the activity's layout is in place, and unbind() may be called only once per binding.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements Butter Knife's Unbinder, so the activity can hold it as an Unbinder and call unbind()
 * when it tears down.
 */
public class StampApplyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind() sets it to null, and that null then serves as the flag that
   * rejects a second unbind() call.
   */
  private StampApplyDetailActivity target;

  /**
   * Each of these fields keeps a view that received a click listener, so unbind() can detach it.
   * tvTopBarMessageView is the only one whose view is not also copied into an activity field.
   */
  private View tvRemarkView;
  private View tvApplyImageSumView;
  private View tvApplyImageSumHash1View;
  private View tvApplyImageSumHash2View;
  private View tvApplyImageSumHashMoreView;
  private View llUsingImageSumView;
  private View tvSupplementImageSumView;
  private View tvSupplementImageSumHash1View;
  private View tvSupplementImageSumHash2View;
  private View tvSupplementImageSumHashMoreView;
  private View rlOperateDetailView;
  private View tvCancelView;
  private View tvDisagreeView;
  private View tvAgreeView;
  private View tvTopBarMessageView;

  /**
   * Binds against the window's decor view, the root of the whole window, so setContentView must
   * already have inflated the layout or the required lookups below fail.
   */
  @UiThread
  public StampApplyDetailActivity_ViewBinding(StampApplyDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the view tree to search. Every lookup is required, so a layout missing any of these
   * ids makes construction throw instead of leaving a field null.
   */
  @UiThread
  public StampApplyDetailActivity_ViewBinding(StampApplyDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up in source and casts it to the given class. The quoted
    // description only appears in the exception message if the view is absent or of another type.
    target.ivSeal = Utils.findRequiredViewAsType(source, R.id.iv_seal, "field 'ivSeal'", ImageView.class);
    target.tvDevices = Utils.findRequiredViewAsType(source, R.id.tv_devices, "field 'tvDevices'", TextView.class);
    target.tvDevicesCode = Utils.findRequiredViewAsType(source, R.id.tv_devices_code, "field 'tvDevicesCode'", TextView.class);
    target.tvApplySum = Utils.findRequiredViewAsType(source, R.id.tv_apply_sum, "field 'tvApplySum'", TextView.class);
    target.tvApplyRemian = Utils.findRequiredViewAsType(source, R.id.tv_apply_remian, "field 'tvApplyRemian'", TextView.class);
    target.ivApplySum = Utils.findRequiredViewAsType(source, R.id.iv_apply_sum, "field 'ivApplySum'", ImageView.class);
    target.tvApproveState = Utils.findRequiredViewAsType(source, R.id.tv_approve_state, "field 'tvApproveState'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvApplyStarttime = Utils.findRequiredViewAsType(source, R.id.tv_apply_starttime, "field 'tvApplyStarttime'", TextView.class);
    target.llApplyStarttime = Utils.findRequiredViewAsType(source, R.id.ll_apply_starttime, "field 'llApplyStarttime'", LinearLayout.class);
    target.tvApplyEndtime = Utils.findRequiredViewAsType(source, R.id.tv_apply_endtime, "field 'tvApplyEndtime'", TextView.class);
    target.llApplyEndtime = Utils.findRequiredViewAsType(source, R.id.ll_apply_endtime, "field 'llApplyEndtime'", LinearLayout.class);
    target.tvApplyReasons = Utils.findRequiredViewAsType(source, R.id.tv_apply_reasons, "field 'tvApplyReasons'", TextView.class);
    // Clickable views are found first as a plain View so the same reference can be cast into the
    // field, stored in tvRemarkView and given a listener. The description names both the field and
    // the method for the error text.
    View view = Utils.findRequiredView(source, R.id.tv_remark, "field 'tvRemark' and method 'onClick'");
    target.tvRemark = Utils.castView(view, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    tvRemarkView = view;
    // Butter Knife's DebouncingOnClickListener swallows further clicks until the main thread has
    // handled the current one, so a quick double tap on the remark calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the target parameter, so the view keeps the activity
        // reachable until unbind() clears the listener.
        target.onClick(clickedView);
      }
    });
    // Plain containers and lists that need no listener use a single findRequiredViewAsType call
    // and are not kept in this class.
    target.llDetailTop = Utils.findRequiredViewAsType(source, R.id.ll_detail_top, "field 'llDetailTop'", LinearLayout.class);
    target.rvApplyImage = Utils.findRequiredViewAsType(source, R.id.rv_apply_image, "field 'rvApplyImage'", RecyclerView.class);
    // Same find, cast, store and listen sequence as the remark. The view variable is reused, so
    // each block must store its view before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.tv_apply_image_sum, "field 'tvApplyImageSum' and method 'onClick'");
    target.tvApplyImageSum = Utils.castView(view, R.id.tv_apply_image_sum, "field 'tvApplyImageSum'", TextView.class);
    tvApplyImageSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply_image_sum_hash1, "field 'tvApplyImageSumHash1' and method 'onClick'");
    target.tvApplyImageSumHash1 = Utils.castView(view, R.id.tv_apply_image_sum_hash1, "field 'tvApplyImageSumHash1'", TextView.class);
    tvApplyImageSumHash1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply_image_sum_hash2, "field 'tvApplyImageSumHash2' and method 'onClick'");
    target.tvApplyImageSumHash2 = Utils.castView(view, R.id.tv_apply_image_sum_hash2, "field 'tvApplyImageSumHash2'", TextView.class);
    tvApplyImageSumHash2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The more view gets its own listener too, separate from the two hash views, though all three
    // land in the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_apply_image_sum_hash_more, "field 'tvApplyImageSumHashMore' and method 'onClick'");
    target.tvApplyImageSumHashMore = Utils.castView(view, R.id.tv_apply_image_sum_hash_more, "field 'tvApplyImageSumHashMore'", TextView.class);
    tvApplyImageSumHashMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llApplyImageHashContainer = Utils.findRequiredViewAsType(source, R.id.ll_apply_image_hash_container, "field 'llApplyImageHashContainer'", LinearLayout.class);
    target.tvSupplementImageHashIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_supplement_image_hash_introduce, "field 'tvSupplementImageHashIntroduce'", TextView.class);
    target.llApplyContainer = Utils.findRequiredViewAsType(source, R.id.ll_apply_container, "field 'llApplyContainer'", LinearLayout.class);
    target.llUsingImage = Utils.findRequiredViewAsType(source, R.id.ll_using_image, "field 'llUsingImage'", LinearLayout.class);
    target.tvUsingImageSum = Utils.findRequiredViewAsType(source, R.id.tv_using_image_sum, "field 'tvUsingImageSum'", TextView.class);
    // A LinearLayout, not a TextView, is the clickable area here, while tvUsingImageSum just above
    // stays display-only.
    view = Utils.findRequiredView(source, R.id.ll_using_image_sum, "field 'llUsingImageSum' and method 'onClick'");
    target.llUsingImageSum = Utils.castView(view, R.id.ll_using_image_sum, "field 'llUsingImageSum'", LinearLayout.class);
    llUsingImageSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llUsingContainer = Utils.findRequiredViewAsType(source, R.id.ll_using_container, "field 'llUsingContainer'", LinearLayout.class);
    target.rvSupplementImage = Utils.findRequiredViewAsType(source, R.id.rv_supplement_image, "field 'rvSupplementImage'", RecyclerView.class);
    // The supplement image sum, its two hash views and its more view mirror the apply image blocks
    // above and feed the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_supplement_image_sum, "field 'tvSupplementImageSum' and method 'onClick'");
    target.tvSupplementImageSum = Utils.castView(view, R.id.tv_supplement_image_sum, "field 'tvSupplementImageSum'", TextView.class);
    tvSupplementImageSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_supplement_image_sum_hash1, "field 'tvSupplementImageSumHash1' and method 'onClick'");
    target.tvSupplementImageSumHash1 = Utils.castView(view, R.id.tv_supplement_image_sum_hash1, "field 'tvSupplementImageSumHash1'", TextView.class);
    tvSupplementImageSumHash1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_supplement_image_sum_hash2, "field 'tvSupplementImageSumHash2' and method 'onClick'");
    target.tvSupplementImageSumHash2 = Utils.castView(view, R.id.tv_supplement_image_sum_hash2, "field 'tvSupplementImageSumHash2'", TextView.class);
    tvSupplementImageSumHash2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_supplement_image_sum_hash_more, "field 'tvSupplementImageSumHashMore' and method 'onClick'");
    target.tvSupplementImageSumHashMore = Utils.castView(view, R.id.tv_supplement_image_sum_hash_more, "field 'tvSupplementImageSumHashMore'", TextView.class);
    tvSupplementImageSumHashMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llSupplementImageHashContainer = Utils.findRequiredViewAsType(source, R.id.ll_supplement_image_hash_container, "field 'llSupplementImageHashContainer'", LinearLayout.class);
    target.rlSupplementImageHashContainer = Utils.findRequiredViewAsType(source, R.id.rl_supplement_image_hash_container, "field 'rlSupplementImageHashContainer'", RelativeLayout.class);
    target.llSupplementContainer = Utils.findRequiredViewAsType(source, R.id.ll_supplement_container, "field 'llSupplementContainer'", LinearLayout.class);
    target.llApproverContainer = Utils.findRequiredViewAsType(source, R.id.ll_approver_container, "field 'llApproverContainer'", LinearLayout.class);
    // Every clickable view, including this layout and the cancel, disagree and agree buttons
    // below, reaches one handler, which gets the clicked view as its only argument.
    view = Utils.findRequiredView(source, R.id.rl_operate_detail, "field 'rlOperateDetail' and method 'onClick'");
    target.rlOperateDetail = Utils.castView(view, R.id.rl_operate_detail, "field 'rlOperateDetail'", RelativeLayout.class);
    rlOperateDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llApplyerOperate = Utils.findRequiredViewAsType(source, R.id.ll_applyer_operate, "field 'llApplyerOperate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'tvDisagree' and method 'onClick'");
    target.tvDisagree = Utils.castView(view, R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
    tvDisagreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Agree and disagree are bound the same way, so which action runs depends entirely on how
    // onClick treats the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llApproverOperate = Utils.findRequiredViewAsType(source, R.id.ll_approver_operate, "field 'llApproverOperate'", LinearLayout.class);
    target.rlOperateRecordContainer = Utils.findRequiredViewAsType(source, R.id.rl_operate_record_container, "field 'rlOperateRecordContainer'", RelativeLayout.class);
    target.llDetailBottom = Utils.findRequiredViewAsType(source, R.id.ll_detail_bottom, "field 'llDetailBottom'", LinearLayout.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    target.nsvScrollview = Utils.findRequiredViewAsType(source, R.id.nsv_scrollview, "field 'nsvScrollview'", NestedScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target.ivFootview = Utils.findRequiredViewAsType(source, R.id.iv_footview, "field 'ivFootview'", ImageView.class);
    // Only a click target: the description names just the method, and no activity field receives
    // this view, so it is the one listener not mirrored in unbind()'s field nulling.
    view = Utils.findRequiredView(source, R.id.tv_top_bar_message, "method 'onClick'");
    tvTopBarMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local first, so clearing it below still leaves the activity
    // available for the nulling that follows.
    StampApplyDetailActivity target = this.target;
    // A second unbind() finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views, and the layout they hang in, be collected even
    // if the activity object outlives its window.
    target.ivSeal = null;
    target.tvDevices = null;
    target.tvDevicesCode = null;
    target.tvApplySum = null;
    target.tvApplyRemian = null;
    target.ivApplySum = null;
    target.tvApproveState = null;
    target.tvApplyer = null;
    target.tvApplyStarttime = null;
    target.llApplyStarttime = null;
    target.tvApplyEndtime = null;
    target.llApplyEndtime = null;
    target.tvApplyReasons = null;
    target.tvRemark = null;
    target.llDetailTop = null;
    target.rvApplyImage = null;
    target.tvApplyImageSum = null;
    target.tvApplyImageSumHash1 = null;
    target.tvApplyImageSumHash2 = null;
    target.tvApplyImageSumHashMore = null;
    target.llApplyImageHashContainer = null;
    target.tvSupplementImageHashIntroduce = null;
    target.llApplyContainer = null;
    target.llUsingImage = null;
    target.tvUsingImageSum = null;
    target.llUsingImageSum = null;
    target.llUsingContainer = null;
    target.rvSupplementImage = null;
    target.tvSupplementImageSum = null;
    target.tvSupplementImageSumHash1 = null;
    target.tvSupplementImageSumHash2 = null;
    target.tvSupplementImageSumHashMore = null;
    target.llSupplementImageHashContainer = null;
    target.rlSupplementImageHashContainer = null;
    target.llSupplementContainer = null;
    target.llApproverContainer = null;
    target.rlOperateDetail = null;
    target.tvCancel = null;
    target.llApplyerOperate = null;
    target.tvDisagree = null;
    target.tvAgree = null;
    target.llApproverOperate = null;
    target.rlOperateRecordContainer = null;
    target.llDetailBottom = null;
    target.llDetail = null;
    target.nsvScrollview = null;
    target.srlRefresh = null;
    target.ivFootview = null;

    // Listeners are cleared before the stored references are dropped; otherwise the views would
    // keep holding listeners that reference the activity. These calls assume the constructor
    // completed, since each stored view is dereferenced without a null check.
    tvRemarkView.setOnClickListener(null);
    tvRemarkView = null;
    tvApplyImageSumView.setOnClickListener(null);
    tvApplyImageSumView = null;
    tvApplyImageSumHash1View.setOnClickListener(null);
    tvApplyImageSumHash1View = null;
    tvApplyImageSumHash2View.setOnClickListener(null);
    tvApplyImageSumHash2View = null;
    tvApplyImageSumHashMoreView.setOnClickListener(null);
    tvApplyImageSumHashMoreView = null;
    llUsingImageSumView.setOnClickListener(null);
    llUsingImageSumView = null;
    tvSupplementImageSumView.setOnClickListener(null);
    tvSupplementImageSumView = null;
    tvSupplementImageSumHash1View.setOnClickListener(null);
    tvSupplementImageSumHash1View = null;
    tvSupplementImageSumHash2View.setOnClickListener(null);
    tvSupplementImageSumHash2View = null;
    tvSupplementImageSumHashMoreView.setOnClickListener(null);
    tvSupplementImageSumHashMoreView = null;
    rlOperateDetailView.setOnClickListener(null);
    rlOperateDetailView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDisagreeView.setOnClickListener(null);
    tvDisagreeView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    // After this every stored view field is null, matching the state before the constructor ran.
    tvTopBarMessageView.setOnClickListener(null);
    tvTopBarMessageView = null;
  }
}
