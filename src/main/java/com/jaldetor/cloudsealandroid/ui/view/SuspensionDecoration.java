package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;

import java.util.List;

/**
 * Letter headers for a grouped contact list: a title bar (the item's suspension tag) above the
 * first item of each group, and the current group's title pinned at the top of the list, pushed
 * up by the next group's title as it scrolls in. Items whose isShowSuspension() is false get none.
 * Adapter positions are taken to be indexes into the data list.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_TITLE_BG = 0xFFEFEFEF;
    private static final int COLOR_TITLE_FONT = 0xFF999999;

    private List<? extends ISuspensionInterface> mDatas;
    private Paint mPaint;
    private Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mPaddingLeft;

    /**
     * datas must hold the adapter's items in the adapter's order, since layout positions index
     * straight into it.
     */
    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        // Pixel sizes are fixed once here, e.g. 30dp at density 3 gives a 90px title bar.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    /**
     * Titles are read from this list on every layout and draw, so replace it together with the
     * adapter's data.
     */
    public void setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Layout position, not adapter position, so the offset matches where the view is placed in
        // this pass.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isGroupStart(position)) {
                // The title fills the gap made by getItemOffsets, just above the item's top
                // margin.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, bottom, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Only the topmost visible child decides which group title is pinned.
        View child = parent.getChildAt(0);
        int position = parent.getChildLayoutPosition(child);
        if (!isShown(position)) {
            return;
        }
        String tag = mDatas.get(position).getSuspensionTag();
        boolean pushed = false;
        // When this item is the last of its group, the pinned title moves up with its bottom edge.
        if (isShown(position + 1) && tag != null && !tag.equals(mDatas.get(position + 1).getSuspensionTag())
                && child.getHeight() + child.getTop() < mTitleHeight) {
            // save and restore keep the translation from shifting anything drawn later on this
            // canvas.
            c.save();
            pushed = true;
            // Example: title 90px, child bottom at 40px, so the title moves up 50px and its bottom
            // meets the child's bottom.
            c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
        }
        // Drawn after the items, so the pinned title covers whatever is scrolled beneath it.
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop(), parent.getPaddingTop() + mTitleHeight, tag);
        if (pushed) {
            c.restore();
        }
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String tag) {
        mPaint.setColor(COLOR_TITLE_BG);
        c.drawRect(left, top, right, bottom, mPaint);
        // A null tag still gets an empty bar so the gap made for it is filled.
        if (tag == null) {
            return;
        }
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // Baseline example: bar 90px, text 40px high, so the baseline sits 25px above the bar's
        // bottom.
        c.drawText(tag, left + mPaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }

    private boolean isShown(int position) {
        // A null list or out-of-range position counts as no title, so position + 1 past the last
        // item just gives false.
        return mDatas != null && position >= 0 && position < mDatas.size() && mDatas.get(position).isShowSuspension();
    }

    // The first item, or one whose tag differs from the item before it, starts a new group.
    private boolean isGroupStart(int position) {
        if (!isShown(position)) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String tag = mDatas.get(position).getSuspensionTag();
        // After the first item, a null tag never starts a group; an equal tag continues the
        // previous one.
        return tag != null && !tag.equals(mDatas.get(position - 1).getSuspensionTag());
    }
}
