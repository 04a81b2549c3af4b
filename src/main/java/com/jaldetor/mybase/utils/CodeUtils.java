/*
 * Draws a four-character captcha: createBitmap picks random characters, stores them in mCode, and
 * paints them in random colours, weights and slants on a white 200 x 70 bitmap with four random
 * lines over them. getCode returns the characters of the last bitmap drawn, and null before the
 * first; each call replaces the code, so a check must compare against the code of the bitmap
 * actually shown.
 */
package com.jaldetor.mybase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap()生成带随机字符的图片，getCode()返回最近一张图片上的字符
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 4;

    private static CodeUtils sInstance;

    private final Random mRandom = new Random();
    private String mCode;

    public static synchronized CodeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CodeUtils();
        }
        return sInstance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // 200 / 5 = 40 px slots, one more slot than characters, leaving room at the right.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // Slant between -0.5 and 0.5.
            paint.setTextSkewX(mRandom.nextFloat() - 0.5f);
            // Character i starts somewhere in [20 + 40i, 40 + 40i), e.g. the last one between 140
            // and 159.
            int x = step / 2 + step * i + mRandom.nextInt(step / 2);
            // Baseline is 35 + 16 plus 0..10, so 51 to 61 px in the 70 px bitmap.
            int y = HEIGHT / 2 + FONT_SIZE / 3 + mRandom.nextInt(HEIGHT / 6);
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
        }
        paint.setTextSkewX(0);
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }

    private int randomColor() {
        // Each channel stays below 200, so no stroke comes close to the white background.
        return Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200));
    }
}
