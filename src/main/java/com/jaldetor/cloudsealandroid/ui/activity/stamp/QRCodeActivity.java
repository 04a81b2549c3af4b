/*
 * Hosts a QR-code scanning fragment, forwards the outcome to SingleDeviceActivity in "add" mode,
 * then closes itself. onCreate sets up a CaptureFragment with a custom camera layout, attaches
 * analyzeCallback and places the fragment in fl_my_container. A decoded code is passed on as
 * result_type 1 with its text, and a failed decode as result_type 2 with an empty string. The top
 * bar's manual-entry link opens the same activity without a scan result. The light button toggles
 * the torch, whose state is kept in isOpen.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRCodeActivity extends BaseActivity {

    /**
     * 二维码扫描的片段
     */
    private CaptureFragment captureFragment;

    /**
     * 是否打开灯光
     */
    public boolean isOpen = false;
    @BindView(R.id.iv_open_light)
    ImageView ivOpenLight;
    @BindView(R.id.fl_my_container)
    FrameLayout flMyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();

        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        /**
         * 替换我们的扫描控件
         */
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // The layout arguments and the callback are set before the commit, so the fragment has
        // them when it starts. analyzeCallback is a field initializer, so it is already assigned
        // when onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_qrcode, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("绑定云章");
        tvTopBarMessage.setText("手动输入");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        tvTopBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so only one SingleDeviceActivity is started.
                if (UiUtils.isFastDouleClick()) return;
                Intent intent = new Intent(QRCodeActivity.this, SingleDeviceActivity.class);
                intent.putExtra("key", "add");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Every exit starts the next activity and then finishes this one, so pressing back
            // from there does not return to the scanner.
            Intent resultIntent = new Intent(QRCodeActivity.this, SingleDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            bundle.putString("key", "add");
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent(QRCodeActivity.this, SingleDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            bundle.putString("key", "add");
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
            finish();
        }
    };

    @OnClick(R.id.iv_open_light)
    public void onViewClicked() {
        // isOpen mirrors the torch state and decides both the next CodeUtils call and the icon. It
        // is flipped only after that call.
        if (isOpen == false) {
            CodeUtils.isLightEnable(true);
            ivOpenLight.setImageResource(R.drawable.open_light);
            isOpen = !isOpen;
        } else {
            CodeUtils.isLightEnable(false);
            ivOpenLight.setImageResource(R.drawable.close_light);
            isOpen = !isOpen;
        }
    }

}
