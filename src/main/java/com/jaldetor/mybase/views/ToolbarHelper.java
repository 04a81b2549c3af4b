/*
 * Builds, once in the constructor, a vertical LinearLayout that holds an inflated toolbar layout
 * followed by the caller's layout, and exposes that container plus the toolbar's side and title
 * views for callers to configure. The constructor order matters: the container must exist before
 * the toolbar is inflated against it, and the toolbar is added first so it sits above the user
 * view.
 */
package com.jaldetor.mybase.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldetor.mybase.R;

/**
 * toolbar的帮助类
 * 构建一个纵向容器，上方为toolbar，下方为用户布局
 */
public class ToolbarHelper {

    private static int[] ATTRS = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    private Context mContext;

    private LayoutInflater mInflater;
    
    private LinearLayout mContentView;

    private Toolbar toolbar;

    private ImageView ivBarLeft;
    private TextView tvBarLeft;
    private TextView tvBarCenter;
    private TextView tvBarRight;
    private ImageView ivBarRight;

    public ToolbarHelper (Context context, int userLayoutId) {

        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        initContentView();

        initToolBar();

        initUserView(userLayoutId);

    }

    private void initContentView () {

        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // Lets the container pad itself for system bars such as the status bar, so the toolbar is
        // not drawn underneath them.
        mContentView.setFitsSystemWindows(true);

        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);

    }

    private void initToolBar () {

        // Passing the container as parent with attachToRoot false resolves the toolbar root's
        // layout params for a LinearLayout; the view is then added explicitly on the next line.
        View toolbarView = mInflater.inflate(R.layout.toolbar_base, mContentView, false);
        mContentView.addView(toolbarView);

        // findViewById returns null when the toolbar layout has no view with that id, and the
        // matching getter below then returns null.
        toolbar = toolbarView.findViewById(R.id.toolbar);

        ivBarLeft = toolbarView.findViewById(R.id.iv_bar_left);

        tvBarLeft = toolbarView.findViewById(R.id.tv_bar_left);

        tvBarCenter = toolbarView.findViewById(R.id.tv_bar_center);

        tvBarRight = toolbarView.findViewById(R.id.tv_bar_right);

        ivBarRight = toolbarView.findViewById(R.id.iv_bar_right);

    }

    private void initUserView (int id) {

        // Inflating with a null parent drops the layout root's own layout params, so the
        // MATCH_PARENT params below decide its size, filling the width and the space left below
        // the toolbar.
        View userView = mInflater.inflate(id, null);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        
        mContentView.addView(userView, layoutParams);

    }

    public LinearLayout getContentView () {

        return mContentView;

    }

    public Toolbar getToolBar() {

        return toolbar;

    }

    public ImageView getToolbarLeftIv () {

        return ivBarLeft;

    }

    public TextView getToolbarLeft () {

        return tvBarLeft;

    }

    public TextView getToolbarTitle () {

        return tvBarCenter;

    }

    public TextView getToolbarRightText () {

        return tvBarRight;

    }

    public ImageView getToolbarRightImage () {

        return ivBarRight;

    }

}
