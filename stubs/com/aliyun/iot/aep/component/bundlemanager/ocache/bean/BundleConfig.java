// Stand-in for the Aliyun IoT bundle manager's bundle configuration from the server: plugin and SDK bundles and their package files.
package com.aliyun.iot.aep.component.bundlemanager.ocache.bean;

public class BundleConfig {
    public static class Pkg {
        public String urlPrefix;
        public String zipUrl;
        public String md5;
        public String sha256;
        public String url;
    }

    public static class Plugin {
        public String runtime;
        public String id;
        public String ver;
        public String sdkVer;
        public String confId;
        public int isRequiredNew;
        public Pkg pkg;
    }

    public static class SDK {
        public String runtime;
        public String id;
        public String ver;
        public String base;
        public Pkg pkg;
    }
}
