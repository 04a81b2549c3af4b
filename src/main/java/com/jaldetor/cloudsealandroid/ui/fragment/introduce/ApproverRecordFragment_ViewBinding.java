/*
 * Connects ApproverRecordFragment to its inflated layout. It looks up each bound view by id,
 * stores it in the fragment's field, and routes the choose and search clicks to onViewClicked.
 * unbind reverses all of this and may run only once.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ui.view.NoScrollViewPager;

public class ApproverRecordFragment_ViewBinding implements Unbinder {
    private ApproverRecordFragment target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View view2131296773;
    private View view2131296775;

    @UiThread
    public ApproverRecordFragment_ViewBinding(final ApproverRecordFragment target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field name in the message if the layout lacks the id or the view
        // has another type.
        target.tblCheckStamp = Utils.findRequiredViewAsType(source, R.id.tbl_check_stamp, "field 'tblCheckStamp'", TabLayout.class);
        target.vpCheckStamp = Utils.findRequiredViewAsType(source, R.id.vp_check_stamp, "field 'vpCheckStamp'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.ll_record_choose, "field 'llRecordChoose' and method 'onViewClicked'");
        target.llRecordChoose = Utils.castView(view, R.id.ll_record_choose, "field 'llRecordChoose'", LinearLayout.class);
        view2131296773 = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not
        // start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_record_search, "field 'llRecordSearch' and method 'onViewClicked'");
        target.llRecordSearch = Utils.castView(view, R.id.ll_record_search, "field 'llRecordSearch'", LinearLayout.class);
        view2131296775 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRecordControl = Utils.findRequiredViewAsType(source, R.id.ll_record_control, "field 'llRecordControl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApproverRecordFragment target = this.target;
        // A second unbind throws because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tblCheckStamp = null;
        target.vpCheckStamp = null;
        target.llRecordChoose = null;
        target.llRecordSearch = null;
        target.llRecordControl = null;

        // Detaching the listeners drops their references to the fragment.
        view2131296773.setOnClickListener(null);
        view2131296773 = null;
        view2131296775.setOnClickListener(null);
        view2131296775 = null;
    }
}
