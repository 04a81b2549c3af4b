// Stand-in for the badge library's BadgeNumberManager: sets the launcher icon's badge through the
// broadcast that badge-showing launchers listen for (count, package and launcher activity).
package com.ibeiliao.badgenumberlibrary;

import android.content.Context;
import android.content.Intent;

public class BadgeNumberManager {
    private final Context context;

    private BadgeNumberManager(Context context) {
        this.context = context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", number)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", launcher == null ? null : launcher.getComponent().getClassName()));
    }
}
