// Stand-in for the JPush push SDK: init registers this install (a registration id kept in the app's
// preferences) and tells the app's receivers, as JPush does; stopPush stops delivery. What JPush's
// server sends arrives through cn.jpush.android.service.PushConnection.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.PushConnection;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = PushConnection.prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString("registration_id", id).apply();
        }
        PushConnection.broadcast(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static void stopPush(Context context) {
        PushConnection.prefs(context).edit().putBoolean("stopped", true).apply();
    }

    /**
     * Ignores the alias, unlike JPush, which binds it to this install for targeted pushes.
     */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
