/*
 * Customer-service menu with four tappable entries, each mapped to a type string from "1" to "4".
 * startView opens a screen for that type: the main screen for 1 and 2, seal management for 3, and
 * the news list for 4 with the same value as nType. Each launch carries the type as the "type"
 * extra and sets FLAG_ACTIVITY_NEW_TASK.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.orhanobut.logger.Logger;

/**
 * 在线客服页面
 */

public class ServiceOnlineActivity extends BaseActivity {

    @BindView(R.id.sour_1)
    TextView sour1;
    @BindView(R.id.sour_2)
    TextView sour2;
    @BindView(R.id.sour_3)
    TextView sour3;
    @BindView(R.id.sour_4)
    TextView sour4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_service_online, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("在线客服");
    }

    @OnClick({R.id.sour_1, R.id.sour_2, R.id.sour_3, R.id.sour_4})
    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps so one press opens a single screen.
        if (UiUtils.isFastDouleClick()) {
            return;
        }

        super.onClick(view);
        switch (view.getId()) {
            case R.id.sour_1:
                startView("1");
                break;
            case R.id.sour_2:
                startView("2");
                break;
            case R.id.sour_3:
                startView("3");
                break;
            case R.id.sour_4:
                startView("4");
                break;
        }
    }

    /**
     * 跳转到相关列表页面
     */
    private void startView(String msgType) {
        // onClick only passes "1" to "4", so one of the cases always assigns an intent before
        // setFlags is called on it.
        Intent message = null;
        switch (msgType) {
            case "1":
            case "2":
                message = new Intent(this, MainActivity.class);
                break;
            case "3":
                message = new Intent(this, SealManagerActivity.class);
                break;
            case "4":
                message = new Intent(this, NewsActivity.class).putExtra("nType", msgType);
                break;
        }
        message.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        message.putExtra("type", msgType);

        // Reads back the extra just written, only to log it.
        String type = message.getStringExtra("type");
        Logger.e("type---" + type);

        startActivity(message);
    }
}
