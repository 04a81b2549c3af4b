/*
 * Loads an image from a URL into an ImageView with Glide, either unchanged or center-cropped and
 * then drawn with rounded corners. RoundTransform is the Glide bitmap transformation for the
 * rounded case, and its corner radius is fixed at construction from the screen density.
 */
package com.jaldetor.mybase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide加载图片
 */
public class GlideImgManager {

    /**
     * Only this value selects the rounded path in glideLoader; any other type loads the image
     * unchanged.
     */
    public static final int TYPE_ROUND = 1;
    /**
     * The corner radius in dp, converted to pixels in RoundTransform.
     */
    private static final int ROUND_RADIUS_DP = 4;

    public static void glideNormalLoader(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * type为TYPE_ROUND时裁剪为圆角图片，其它按原图加载
     */
    public static void glideLoader(Context context, String url, ImageView imageView, int type) {
        if (type == TYPE_ROUND) {
            // CenterCrop runs first, so RoundTransform receives an already cropped bitmap and
            // rounds its whole area.
            Glide.with(context).load(url).transform(new CenterCrop(context), new RoundTransform(context)).into(imageView);
        } else {
            glideNormalLoader(context, url, imageView);
        }
    }

    private static class RoundTransform extends BitmapTransformation {

        private final float radius;

        RoundTransform(Context context) {
            super(context);
            // Converts dp to pixels: at a density of 3.0 the radius is 4 × 3 = 12 px.
            radius = context.getResources().getDisplayMetrics().density * ROUND_RADIUS_DP;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Reuses a same-sized bitmap from Glide's pool when one is free and allocates a new
            // one otherwise.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader fills the rounded rectangle, which spans the whole bitmap, with the
            // source bitmap's pixels.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide builds cache keys from this id, so including the radius keeps results made at
            // different densities apart.
            return getClass().getName() + radius;
        }
    }
}
