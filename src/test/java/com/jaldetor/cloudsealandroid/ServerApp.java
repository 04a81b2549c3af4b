package com.jaldetor.cloudsealandroid;

import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.mybase.utils.SPUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import server.SealServer;

/**
 * The host's part: the seal server stand-in on loopback, and the app's saved "domain" setting
 * pointing at it, before the app itself starts.
 */
public class ServerApp extends MyApplication {
    public SealServer server;

    @Override
    public void onCreate() {
        try {
            server = SealServer.start();
            // The .example hosts' https:// addresses reach the stand-in's tunnel, whose certificate the JVM trusts.
            System.setProperty("javax.net.ssl.trustStore", SealServer.trustStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", SealServer.trustStorePassword());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SPUtils.setString(this, "domain", server.baseUrl());
        // The chain platform's absolute http:// addresses reach the stand-in as a proxy; loopback stays direct.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The IoT cloud stand-in checks sign-in codes with the company's server, as its account server.
        System.setProperty("iotcloud.accountServer", server.baseUrl());
        firstTapAllowed();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        server.stop();
        super.onTerminate();
    }

    /**
     * A new process starts with ButterKnife's taps allowed, no last tap time for the app's
     * double-tap check and no EventBus subscribers; all are static and outlive the main looper and
     * clock that a test ends with (an earlier test's screens would answer its events with their own
     * sign-in), so each start sets them again.
     */
    private static void firstTapAllowed() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastTap = com.jaldetor.mybase.utils.UiUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
