package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hand signature pad: each finger stroke is drawn as a smooth path onto a transparent bitmap the
 * size of the view, which save() writes as signature.png in external storage, the file that
 * StampApplyDetailActivity reads back.
 */
public class GestureSignatureView extends View {

    private Paint mPaint;
    private Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX, mLastY;
    /**
     * Set by any move or lift and reset by clear(). save() refuses while it is false.
     */
    private boolean mIsSigned;
    private OnSaveSuccessListener mSaveSuccessListener;

    public GestureSignatureView(Context context) {
        this(context, null);
    }

    public GestureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(10.0F);
    }

    /**
     * Sets the brush width for the strokes drawn from now on.
     */
    public void setWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public void setSaveStateListener(OnSaveSuccessListener listener) {
        mSaveSuccessListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero width or height, so such a size keeps the old
        // bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Keeps what was signed so far when the view is resized, e.g. on rotation to landscape.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mBitmap != null) {
            // If the new size is smaller, the part of the signature beyond the right or bottom
            // edge is lost.
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        mBitmap = bitmap;
        mCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // The stroke still under the finger is drawn directly until it is committed.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Midpoint smoothing uses the last point as the control and ends at the midpoint.
                // Last (0,0) and now (10,20) end the curve at (5,10).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mIsSigned = true;
                break;
            case MotionEvent.ACTION_UP:
                // The stroke is finished at the lift point, drawn into the bitmap, and then reset
                // so onDraw does not draw it twice.
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                // A tap with no move also marks the pad as signed.
                mIsSigned = true;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the view receiving the move and up events after the down event.
        return true;
    }

    /**
     * Erases everything signed so far.
     */
    public void clear() {
        if (mCanvas != null) {
            // CLEAR mode sets the pixels fully transparent rather than painting over them.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        mPath.reset();
        mIsSigned = false;
        invalidate();
    }

    /**
     * Writes the signature as a PNG and then calls the listener with the file. An empty pad is
     * not saved: a hint is shown and the listener is not called.
     */
    public void save() throws IOException {
        if (!mIsSigned || mBitmap == null) {
            Toast.makeText(getContext(), "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is fixed, so each save overwrites the previous file.
        File file = new File(Environment.getExternalStorageDirectory(), "signature.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value does not affect the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // The stream is closed even when writing throws. The IOException then reaches the
            // caller and the listener is not called.
            out.close();
        }
        if (mSaveSuccessListener != null) {
            mSaveSuccessListener.saveSusccess(file);
        }
    }

    public interface OnSaveSuccessListener {
        void saveSusccess(File file);
    }
}
