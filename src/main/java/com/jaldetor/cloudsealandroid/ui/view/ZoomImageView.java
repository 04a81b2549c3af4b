/*
 * Drives an ImageView entirely through one Matrix: fitImage sets the base scale and centring
 * whenever the picture or size changes, the scale detector multiplies it around the pinch focus,
 * and onTouchEvent translates it for drags. After each scale or drag, checkBounds shifts the
 * matrix so the picture covers the view or sits centred, and only then is the matrix applied. The
 * drag code also decides, on each event, whether the parent may take the touch, which is how a
 * pager still swipes when the picture is at fit size or at an edge.
 */
package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image viewer for a pager page: the picture is fitted and centred, can be pinched up to four
 * times that size and dragged while larger than the view (the pager gets the swipe once the
 * picture's edge is reached), and a single tap goes to the listener.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4.0f;

    /**
     * The only matrix applied to the image; every change reaches the screen through
     * setImageMatrix.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so reading the scale allocates nothing.
     */
    private float[] mValues = new float[9];
    /**
     * Fit-to-view scale set by fitImage; zoom stays between this and MAX_ZOOM times it.
     */
    private float mInitScale = 1.0f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnItemClickListener mListener;
    private float mLastX, mLastY;
    /**
     * Number of fingers at the last event; a change re-seeds mLastX and mLastY.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes ImageView draw with mMatrix instead of fitting the picture
        // itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return true;
                }
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the new absolute scale, then applies only the ratio: with mInitScale 0.5,
                // scale 1.8 and factor 1.25 the target 2.25 is capped at 2.0, so postScale uses
                // 2.0 / 1.8.
                float target = Math.max(mInitScale, Math.min(mInitScale * MAX_ZOOM, scale * factor));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClickListener(ZoomImageView.this);
                }
                return true;
            }
        });
    }

    public void setOnSingleClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the ImageView constructor too, before the fields are set.
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Smaller of the two ratios, so the whole picture fits: a 2000 x 1000 picture in a 1080 x
        // 1920 view gets 0.54, becomes 1080 x 540 and is moved down by 690.
        mInitScale = Math.min(w * 1.0f / dw, h * 1.0f / dh);
        // Resetting drops any zoom or drag, so a new drawable or view size always starts fitted.
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        mMatrix.postTranslate((w - dw * mInitScale) / 2, (h - dh * mInitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // The X scale alone stands for the zoom, since every scale applied here is uniform.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRect() {
        // Stays an empty rect when there is no drawable.
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    // Keeps a larger picture covering the view and a smaller one centred in it.
    private void checkBounds() {
        RectF rect = getMatrixRect();
        int w = getWidth();
        int h = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() >= w) {
            if (rect.left > 0) dx = -rect.left;
            if (rect.right < w) dx = w - rect.right;
        } else {
            // Same as moving the centre to w / 2: a 600 px wide rect from 100 to 700 has centre
            // 400, so dx is 140 in a 1080 px view.
            dx = w / 2f - rect.right + rect.width() / 2f;
        }
        if (rect.height() >= h) {
            if (rect.top > 0) dy = -rect.top;
            if (rect.bottom < h) dy = h - rect.bottom;
        } else {
            dy = h / 2f - rect.bottom + rect.height() / 2f;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first, whatever happens below.
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        // Uses the average of all pointers, so a two-finger drag moves by their midpoint.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When a finger is added or lifted the average jumps, so the reference point is reset to
        // avoid a sudden shift.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }
        RectF rect = getMatrixRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 0.01 margin keeps float rounding at fit size from counting as wider.
                getParent().requestDisallowInterceptTouchEvent(rect.width() > getWidth() + 0.01f);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                boolean wider = rect.width() > getWidth() + 0.01f;
                // At the left or right edge a further one-finger drag that way is left to the pager.
                boolean atEdge = pointerCount == 1 && ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth()));
                // Two fingers always keep the touch; one finger keeps it only while the picture is
                // wider than the view and not being pushed past an edge.
                getParent().requestDisallowInterceptTouchEvent(pointerCount > 1 || (wider && !atEdge));
                // During a pinch the scale listener already moves the picture, so dragging is
                // skipped.
                if (!mScaleDetector.isInProgress()) {
                    // Moves only along an axis where the picture is larger than the view.
                    mMatrix.postTranslate(wider ? dx : 0, rect.height() > getHeight() ? dy : 0);
                    checkBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next gesture's first event seed the last position.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // Always true so the view keeps receiving the whole gesture.
        return true;
    }

    public interface OnItemClickListener {
        void onClickListener(View view);
    }
}
