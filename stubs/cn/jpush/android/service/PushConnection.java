// Stand-in for JPush's connection to its push server: what the server sends to this install arrives
// through message() and notification() (here a test is the server) and reaches the app as JPush
// hands it on: a custom message as a broadcast; a notification shown in the status bar and then
// broadcast, its tap broadcast again. Broadcasts carry the app's package as category and need the
// app's JPUSH_MESSAGE permission. Nothing arrives after stopPush.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushConnection {
    private static int lastId;

    public static void message(Context context, String message, String extras) {
        if (stopped(context)) return;
        broadcast(context, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extras));
    }

    /** Shows the notification, then tells the app; returns its id. */
    public static int notification(Context context, String title, String alert, String extras) {
        if (stopped(context)) return 0;
        int id = ++lastId;
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extras);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, "jpush")
                .setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(alert).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        broadcast(context, new Intent(opened).setAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
        return id;
    }

    public static void broadcast(Context context, Intent intent) {
        intent.addCategory(context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(intent, context.getPackageName() + ".permission.JPUSH_MESSAGE");
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static boolean stopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }
}
