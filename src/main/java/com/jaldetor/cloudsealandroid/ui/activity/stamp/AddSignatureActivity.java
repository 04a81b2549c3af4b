/*
 * Lets the user draw a handwritten signature in landscape, pick a thick or thin stroke or clear
 * the drawing, and save it. initChildView inflates the layout into the container supplied by
 * BaseActivity and sets up the top bar, whose "保存" button saves the drawing. A successful save
 * hands back result code 200 with "isSave" set to true and closes the screen. ButterKnife.bind
 * runs after super.onCreate, so the bound views and click bindings are ready only from that point.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.ui.view.GestureSignatureView;
import com.jaldetor.cloudsealandroid.utils.UiUtils;

import java.io.File;
import java.io.IOException;

public class AddSignatureActivity extends BaseActivity{

    @BindView(R.id.tv_signature)
    GestureSignatureView tvSignature;
    @BindView(R.id.tv_paint_thick)
    TextView tvPaintThick;
    @BindView(R.id.tv_paint_thin)
    TextView tvPaintThin;
    @BindView(R.id.tv_paint_clean)
    TextView tvPaintClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Forces landscape so the drawing area has the wide shape a signature needs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Selects the thick pen by default (width 20, highlighted button) by going through the
        // same click path the user would use.
        onClick(tvPaintThick);
    }

    //将子布局添加到父布局中，再将父布局添加到baseActivity中
    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_add_signature,null);
        flContainer.addView(view);
        initTopBar();
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("添加手签名");
        tvTopBarMessage.setText("保存");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        tvTopBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The success listener is set before save() so it is in place when the view
                    // reports the saved file; each tap of Save sets it again.
                    tvSignature.setSaveStateListener(new GestureSignatureView.OnSaveSuccessListener() {
                        @Override
                        public void saveSusccess(File file) {
                            Intent intent = new Intent(AddSignatureActivity.this,StampApplyDetailActivity.class);
                            intent.putExtra("isSave",true);
                            // Code 200 with "isSave" true is the only result this screen returns;
                            // leaving another way sets no result here.
                            setResult(200,intent);
                            finish();
                        }
                    });
                    tvSignature.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.tv_paint_thick, R.id.tv_paint_thin, R.id.tv_paint_clean})
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped before any pen change or
        // clear.
        if (UiUtils.isFastDouleClick()){
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_paint_thick:
                tvSignature.setWidth(20.0F);
                setEnable(R.id.tv_paint_thick);
                break;
            case R.id.tv_paint_thin:
                tvSignature.setWidth(10.0F);
                setEnable(R.id.tv_paint_thin);
                break;
            case R.id.tv_paint_clean:
                tvSignature.clear();
                break;
        }
    }

    /**
     * Resets both pen buttons to white and enabled, then highlights and disables only the chosen
     * one so it cannot be tapped again. Any other id leaves both buttons reset.
     */
    private void setEnable(int viewId) {
        tvPaintThick.setBackgroundColor(getResources().getColor(R.color.white));
        tvPaintThin.setBackgroundColor(getResources().getColor(R.color.white));

        tvPaintThick.setEnabled(true);
        tvPaintThin.setEnabled(true);

        switch (viewId) {
            case R.id.tv_paint_thick:
                tvPaintThick.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                tvPaintThick.setEnabled(false);

                break;
            case R.id.tv_paint_thin:
                tvPaintThin.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                tvPaintThin.setEnabled(false);

                break;
            default:
                break;
        }
    }
}
