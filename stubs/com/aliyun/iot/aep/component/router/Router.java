// Stand-in for the Aliyun IoT page router: its pages (device pages, network setup) come from the SDK's
// downloaded bundles, outside the app; a URL is opened as a view Intent for it with the extras, for a
// result where asked, as the router starts its page.
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public boolean toUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public boolean toUrlForResult(Activity activity, String url, int requestCode, Bundle extras) {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) page.putExtras(extras);
        activity.startActivityForResult(page, requestCode);
        return true;
    }
}
