/*
 * Caps an EditText's text at maxLen characters as it changes and writes "length/max" into an
 * optional counter view. afterTextChanged cuts any excess from the end and keeps the cursor within
 * the remaining text, and the constructor shows the count for text already present.
 */
package com.jaldetor.mybase.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制EditText的最大输入长度，并在计数TextView中显示"已输入/最大"
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;
    private final TextView tvCount;

    public MaxLengthWatcher(int maxLen, EditText editText, TextView tvCount) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.tvCount = tvCount;
        showCount(editText.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // Example: with maxLen 10 and a paste that leaves 14 characters with the cursor at 14,
            // the text is cut to 10 and the cursor set to 10.
            int selection = Math.min(editText.getSelectionEnd(), maxLen);
            // Replacing the text calls this watcher again with the cut text, which then updates the count.
            s.delete(maxLen, s.length());
            // getSelectionEnd is -1 when there is no selection, and max turns that into 0.
            editText.setSelection(Math.max(selection, 0));
            return;
        }
        showCount(s.length());
    }

    private void showCount(int length) {
        // The counter is optional; with a null view only the length cap applies.
        if (tvCount != null) {
            tvCount.setText(length + "/" + maxLen);
        }
    }
}
