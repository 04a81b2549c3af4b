// Stand-in for the lib_zxing scanner library's set-up: the camera scanner is a device not available here, so there is nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
