/*
 * Base fragment that builds a non-cancelable waiting dialog for the host context on each attach.
 * View creation is passed to getCreateView, and onDestroy dismisses the dialog if it is still
 * showing.
 */
package com.jaldetor.cloudsealandroid.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldetor.cloudsealandroid.R;

/**
 * 所有Fragment的基类, 子类在getCreateView中创建自己的布局
 */
public abstract class BaseFragment extends Fragment {

    public Dialog mWaitingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 每次依附到页面时按该页面创建等待框
        mWaitingDialog = new Dialog(context, R.style.progress_dialog);
        mWaitingDialog.setContentView(R.layout.dialog_base_waiting);
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // savedInstanceState is not passed on to getCreateView, so subclasses cannot restore state
        // through it.
        return getCreateView(inflater, container);
    }

    public abstract View getCreateView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onDestroy() {
        // Relies on onAttach having run, since mWaitingDialog is only created there.
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        super.onDestroy();
    }
}
