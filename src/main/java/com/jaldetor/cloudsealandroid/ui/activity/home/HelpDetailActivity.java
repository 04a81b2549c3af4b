/*
 * Shows a help page whose URL and title come from the intent extras "url" and "title", and
 * supplies them to BaseHelpActivity through getUrl and isOpenHardware.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.os.Bundle;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseHelpActivity;

public class HelpDetailActivity extends BaseHelpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public boolean isOpenHardware() {
        // The result is true only when the title equals this exact string. A missing title or any
        // other title gives false.
        return "视频教程".equals(getIntent().getStringExtra("title"));
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText(getIntent().getStringExtra("title"));
        // Replaces the back icon with a close icon for this screen.
        ivBack.setImageResource(R.drawable.news_close);
    }
}
