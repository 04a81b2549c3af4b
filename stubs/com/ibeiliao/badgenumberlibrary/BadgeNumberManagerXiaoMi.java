// Stand-in for the badge library's notification-based badge helper: the launcher badge is a host feature not available
// here, so the notification is left unchanged.
package com.ibeiliao.badgenumberlibrary;

import android.app.Notification;

public class BadgeNumberManagerXiaoMi {
    public static void setBadgeNumber(Notification notification, int number) {
    }
}
