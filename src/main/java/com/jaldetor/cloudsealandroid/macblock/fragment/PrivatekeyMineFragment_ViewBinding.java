/*
 * Binds the fragment's annotated view fields to views found by id in the given root, and routes
 * clicks on the left and right buttons to onViewClicked. The fragment receives this object from
 * ButterKnife.bind and calls unbind in onDestroyView. unbind nulls every bound field and detaches
 * both click listeners. The lookups throw if a required view is missing, so the layout must
 * contain all twelve ids.
 */
package com.jaldetor.cloudsealandroid.macblock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class PrivatekeyMineFragment_ViewBinding implements Unbinder {
  private PrivatekeyMineFragment target;

  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View tvLeftView;
  private View tvRightView;

  @UiThread
  public PrivatekeyMineFragment_ViewBinding(final PrivatekeyMineFragment target, View source) {
    this.target = target;

    target.tvSaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_save_status, "field 'tvSaveStatus'", TextView.class);
    target.etPersonKey = Utils.findRequiredViewAsType(source, R.id.et_person_key, "field 'etPersonKey'", EditText.class);
    View view;
    // The description string is used in the exception message if the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'onViewClicked'");
    target.tvLeft = Utils.castView(view, R.id.tv_left, "field 'tvLeft'", TextView.class);
    tvLeftView = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlInsideBorder = Utils.findRequiredViewAsType(source, R.id.rl_inside_border, "field 'rlInsideBorder'", RelativeLayout.class);
    target.rlOutlineBorder = Utils.findRequiredViewAsType(source, R.id.rl_outline_border, "field 'rlOutlineBorder'", RelativeLayout.class);
    target.tvPrivatekeyTitle = Utils.findRequiredViewAsType(source, R.id.tv_privatekey_title, "field 'tvPrivatekeyTitle'", TextView.class);
    target.tvPrivatekeySubtitle = Utils.findRequiredViewAsType(source, R.id.tv_privatekey_subtitle, "field 'tvPrivatekeySubtitle'", TextView.class);
    target.privatekeyPersonInput = Utils.findRequiredViewAsType(source, R.id.privatekey_person_input, "field 'privatekeyPersonInput'", LinearLayout.class);
    target.privatekeyPersonCopySava = Utils.findRequiredViewAsType(source, R.id.privatekey_person_copy_sava, "field 'privatekeyPersonCopySava'", LinearLayout.class);
    target.privatekeyPersonCopyDelete = Utils.findRequiredViewAsType(source, R.id.privatekey_person_copy_delete, "field 'privatekeyPersonCopyDelete'", LinearLayout.class);
    target.llNotifyContent = Utils.findRequiredViewAsType(source, R.id.ll_notify_content, "field 'llNotifyContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivatekeyMineFragment target = this.target;
    // A second call to unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first; the local copy is used for the nulling below.
    this.target = null;

    target.tvSaveStatus = null;
    target.etPersonKey = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.rlInsideBorder = null;
    target.rlOutlineBorder = null;
    target.tvPrivatekeyTitle = null;
    target.tvPrivatekeySubtitle = null;
    target.privatekeyPersonInput = null;
    target.privatekeyPersonCopySava = null;
    target.privatekeyPersonCopyDelete = null;
    target.llNotifyContent = null;

    // Removing the listeners stops the button views from holding the fragment through the
    // anonymous listeners.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
