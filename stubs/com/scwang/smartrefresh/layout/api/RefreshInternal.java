// Stand-in for SmartRefreshLayout's RefreshInternal: what the layout tells its header or footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onFinish(RefreshLayout refreshLayout, boolean success);
}
