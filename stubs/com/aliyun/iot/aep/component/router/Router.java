// Stand-in for the Aliyun IoT page router: its pages (device pages, network setup) come from downloaded bundles, which are not available here, so no URL opens and each call returns false.
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public boolean toUrl(Context context, String url) {
        Log.w("Router", "no page for " + url);
        return false;
    }

    public boolean toUrlForResult(Activity activity, String url, int requestCode, Bundle extras) {
        Log.w("Router", "no page for " + url);
        return false;
    }
}
