package com.jaldetor.cloudsealandroid.inter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.eventmessage.ApplyEvent;
import com.jaldetor.cloudsealandroid.eventmessage.ApproveEvent;
import com.jaldetor.cloudsealandroid.listener.ForegroundCallbacks;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsActivity;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManager;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManagerXiaoMi;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Static so a type read from an earlier broadcast is still there when NOTIFICATION_OPENED
     * arrives. It holds the last type seen in any bundle, not necessarily the opened
     * notification's. It stays null until a bundle carries one.
     */
    private static String msgType;
    /**
     * Counts notifications received while the app is in the background. Nothing here resets it,
     * and it lasts only as long as the process.
     */
    public static int badgeNum;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed, including an NPE from a null extras bundle in printBundle.
        try {
            Bundle bundle = intent.getExtras();
            // Runs for every action before dispatch. Its string is discarded, but it sets msgType
            // and posts ApproveEvent/ApplyEvent, which the branches below rely on.
            printBundle(bundle);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // In the foreground the badge is not incremented.
                if (ForegroundCallbacks.get().isForeground()){
                    return;
                }
                badgeNum++;
                // Non-Xiaomi devices use the library call; Xiaomi needs a posted notification to
                // carry the count.
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    try {
                        BadgeNumberManager.from(MyApplication.getContext()).setBadgeNumber(badgeNum);
                    } catch (Exception e) {
                        //捕捉生产商定义的角标异常不进行处理
                    }
                } else {
                    setXiaomiBadgeNumber();
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.e("[MyReceiver] 用户点击打开了通知");
                Logger.e("ForegroundCallbacks.get().isForeground()---" + ForegroundCallbacks.get().isForeground());
                if (ForegroundCallbacks.get().isForeground()){
                    return;
                }

                // If no type has been seen yet, opening the notification launches nothing.
                if (msgType == null)
                    return;
                Logger.e("msgType---" + msgType);
                int mType = -1;
                // Maps "1"→0, "2"→1, "4"→2, anything else→-1. Only "4" opens NewsActivity; every
                // other value, including unknown ones, opens MainActivity.
                switch (msgType) {
                    case "1": {
                        mType = 0;
                        break;
                    }
                    case "2": {
                        mType = 1;
                        break;
                    }
                    case "4": {
                        mType = 2;
                        break;
                    }
                }
                Intent i = null;
                switch (mType) {
                    case 0:
                    case 1: {
                        i = new Intent(context, MainActivity.class);
                        break;
                    }
                    case 2: {
                        i = new Intent(context, NewsActivity.class).putExtra("nType", msgType);
                        break;
                    }
                    default: {
                        i = new Intent(context, MainActivity.class);
                        break;
                    }
                }
                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing instance instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", msgType);
                //打开自定义的Activity
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The returned value is ignored.
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e) {
        }

    }

    // 汇总 intent extra 数据，并从推送附加字段中读取消息类型
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // A null bundle throws here; onReceive's catch absorbs it.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                continue;
            }
            if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                continue;
            }
            if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra is skipped without reading a type.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                } else {
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            if (myKey.equals("type")) {
                                // optString on an existing key returns its string form, so a
                                // numeric 1 still compares equal to "1".
                                msgType = json.optString(myKey);
                                if (msgType.equals("1")) {
                                    EventBus.getDefault().post(new ApproveEvent());
                                } else if (msgType.equals("2")) {
                                    EventBus.getDefault().post(new ApplyEvent());
                                }
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    //小米手机角标特殊处理
    private void setXiaomiBadgeNumber() {
        NotificationManager mNotificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext())
                .setSmallIcon(MyApplication.getContext().getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("推送标题")
                .setContentText("我是推送内容")
                .setTicker("ticker")
                .setAutoCancel(true);
        Notification notification = builder.build();

        BadgeNumberManagerXiaoMi.setBadgeNumber(notification, badgeNum);

        // The fixed ID 1000 makes each call replace the previous badge notification rather than
        // adding another.
        mNotificationManager.notify(1000, notification);
    }
}
