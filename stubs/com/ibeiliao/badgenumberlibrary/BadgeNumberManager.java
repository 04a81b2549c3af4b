// Stand-in for the badge library's BadgeNumberManager: the launcher icon badge is a host feature not available here, so setting it does nothing.
package com.ibeiliao.badgenumberlibrary;

import android.content.Context;

public class BadgeNumberManager {
    private BadgeNumberManager() {
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager();
    }

    public void setBadgeNumber(int number) {
    }
}
