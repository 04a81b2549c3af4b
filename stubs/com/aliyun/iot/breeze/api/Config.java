// Stand-in for the Aliyun Breeze BLE SDK's configuration and global switches.
package com.aliyun.iot.breeze.api;

public class Config {
    public static boolean DEBUG = false;
    public static boolean DEBUG_BREEZE_PROTOCOL = false;
    public static int CONNECT_RETRY = 0;
    public static long CONNECT_TIMEOUT = 0;

    private boolean debug;
    private boolean log;
    private int logLevel;

    public boolean loggable() { return log; }

    public int getLogLevel() { return logLevel; }

    public static class Builder {
        private final Config config = new Config();

        public Builder debug(boolean debug) { config.debug = debug; return this; }

        public Builder log(boolean log) { config.log = log; return this; }

        public Builder logLevel(int level) { config.logLevel = level; return this; }

        public Config build() { return config; }
    }
}
