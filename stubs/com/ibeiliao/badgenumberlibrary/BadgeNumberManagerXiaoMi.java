// Stand-in for the badge library's notification-based badge helper: the count goes on the
// notification as its number, which the launcher shows as the badge when the notification is posted.
package com.ibeiliao.badgenumberlibrary;

import android.app.Notification;

public class BadgeNumberManagerXiaoMi {
    public static void setBadgeNumber(Notification notification, int number) {
        notification.number = number;
    }
}
