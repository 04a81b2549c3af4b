/*
 * Links SearchRecordFragment's annotated fields to views found in the inflated layout by id and
 * type. The constructor assigns all nineteen fields and adds no listeners, so this class makes
 * none of these views respond to clicks. unbind sets the same fields back to null and may run only
 * once.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchRecordFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; it is null afterwards, which is how a repeat call is
   * detected.
   */
  private SearchRecordFragment target;

  @UiThread
  public SearchRecordFragment_ViewBinding(SearchRecordFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // type, and the description string becomes part of that error message.
    target.tblCheck = Utils.findRequiredViewAsType(source, R.id.tbl_check, "field 'tblCheck'", TabLayout.class);
    target.llRecordChoose = Utils.findRequiredViewAsType(source, R.id.ll_record_choose, "field 'llRecordChoose'", LinearLayout.class);
    target.llRecordSearch = Utils.findRequiredViewAsType(source, R.id.ll_record_search, "field 'llRecordSearch'", LinearLayout.class);
    target.llRecordControl = Utils.findRequiredViewAsType(source, R.id.ll_record_control, "field 'llRecordControl'", LinearLayout.class);
    // tvChooseDevice is also written by the fragment's picker callback and by onActivityResult, so
    // this binding must exist before either runs.
    target.tvChooseDevice = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tvChooseDevice'", TextView.class);
    target.llChooseDevice = Utils.findRequiredViewAsType(source, R.id.ll_choose_device, "field 'llChooseDevice'", LinearLayout.class);
    target.tvChooseState = Utils.findRequiredViewAsType(source, R.id.tv_choose_state, "field 'tvChooseState'", TextView.class);
    target.llChooseState = Utils.findRequiredViewAsType(source, R.id.ll_choose_state, "field 'llChooseState'", LinearLayout.class);
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    // The start and end labels are filled by initTopBar right after binding, so they must be bound
    // by the time getCreateView calls it.
    target.tvChooseStart = Utils.findRequiredViewAsType(source, R.id.tv_choose_start, "field 'tvChooseStart'", TextView.class);
    target.llChooseStart = Utils.findRequiredViewAsType(source, R.id.ll_choose_start, "field 'llChooseStart'", LinearLayout.class);
    target.tvChooseEnd = Utils.findRequiredViewAsType(source, R.id.tv_choose_end, "field 'tvChooseEnd'", TextView.class);
    target.llChooseEnd = Utils.findRequiredViewAsType(source, R.id.ll_choose_end, "field 'llChooseEnd'", LinearLayout.class);
    target.etChooseKeyword = Utils.findRequiredViewAsType(source, R.id.et_choose_keyword, "field 'etChooseKeyword'", EditText.class);
    target.llSearchConditions = Utils.findRequiredViewAsType(source, R.id.ll_search_conditions, "field 'llSearchConditions'", LinearLayout.class);
    target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'rvRecyclerview'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target.ivFootview = Utils.findRequiredViewAsType(source, R.id.iv_footview, "field 'ivFootview'", ImageView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecordFragment target = this.target;
    // Fails at once on a second call, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment release its view hierarchy after onDestroyView while
    // the fragment itself stays alive.
    target.tblCheck = null;
    target.llRecordChoose = null;
    target.llRecordSearch = null;
    target.llRecordControl = null;
    target.tvChooseDevice = null;
    target.llChooseDevice = null;
    target.tvChooseState = null;
    target.llChooseState = null;
    target.llState = null;
    target.tvChooseStart = null;
    target.llChooseStart = null;
    target.tvChooseEnd = null;
    target.llChooseEnd = null;
    target.etChooseKeyword = null;
    target.llSearchConditions = null;
    target.rvRecyclerview = null;
    target.srlRefresh = null;
    target.ivFootview = null;
    target.tvSelect = null;
  }
}
