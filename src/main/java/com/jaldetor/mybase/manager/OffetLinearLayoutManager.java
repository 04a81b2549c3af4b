/*
 * Overrides the scroll offset a RecyclerView reports: heights of laid-out children are stored by
 * adapter position after each layout and on every offset query, and the offset is the sum of
 * stored heights above the first visible item plus how far that item is scrolled off the top.
 */
package com.jaldetor.mybase.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 可计算真实滚动距离的LinearLayoutManager
 * 记录每个已布局item的高度，computeVerticalScrollOffset返回像素偏移（item高度不同时也准确）
 */
public class OffetLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adapter position to last seen height; entries are only overwritten, never removed.
     */
    private final Map<Integer, Integer> heightMap = new HashMap<>();

    public OffetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        recordHeights();
    }

    // Children laid out while scrolling get no onLayoutCompleted, so heights are also taken here.
    private void recordHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            heightMap.put(getPosition(view), view.getHeight());
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        recordHeights();
        int firstPosition = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(firstPosition);
        // NO_POSITION (-1) from findFirstVisibleItemPosition also ends here, since no view has
        // that position.
        if (firstView == null) {
            return 0;
        }
        // The part of the first visible item that is above the top edge.
        int offset = -firstView.getTop();
        // Positions never laid out count as 0; e.g. heights 100 and 150 at positions 0 and 1, with
        // position 2 first visible and its top at -40, give 100 + 150 + 40 = 290.
        for (int i = 0; i < firstPosition; i++) {
            Integer height = heightMap.get(i);
            offset += height == null ? 0 : height;
        }
        return offset;
    }
}
