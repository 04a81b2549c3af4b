/*
 * Returns a TextView's current text with leading and trailing whitespace trimmed; a null view
 * throws.
 */
package com.jaldetor.mybase.utils;

import android.widget.TextView;

public class StringUtils {

    /**
     * 获取TextView(EditText)中去掉首尾空格的文字
     */
    public static String getString(TextView textView) {
        return textView.getText().toString().trim();
    }
}
