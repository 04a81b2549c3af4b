package com.jaldetor.cloudsealandroid;

import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.mybase.utils.SPUtils;

import java.io.IOException;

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
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SPUtils.setString(this, "domain", server.baseUrl());
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        server.stop();
        super.onTerminate();
    }
}
