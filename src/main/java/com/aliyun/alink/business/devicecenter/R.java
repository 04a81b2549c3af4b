package com.aliyun.alink.business.devicecenter;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int version = 2131689475;

        private raw() {
        }
    }

    public static final class style {
        public static final int Style_Transparent = 2131820834;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755392;

        private string() {
        }
    }
}
