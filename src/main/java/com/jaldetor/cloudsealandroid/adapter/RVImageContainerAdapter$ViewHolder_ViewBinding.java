/*
 * Binds the iv_display ImageView of an RVImageContainerAdapter.ViewHolder when constructed,
 * failing through Utils.findRequiredViewAsType if the view is missing, and clears it again in
 * unbind.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;

public class RVImageContainerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RVImageContainerAdapter.ViewHolder target;

  @UiThread
  public RVImageContainerAdapter$ViewHolder_ViewBinding(RVImageContainerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivDisplay = Utils.findRequiredViewAsType(source, R.id.iv_display, "field 'ivDisplay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVImageContainerAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDisplay = null;
  }
}
