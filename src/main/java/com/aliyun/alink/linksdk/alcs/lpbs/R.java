package com.aliyun.alink.linksdk.alcs.lpbs;

/**
 * @hide
 */
public final class R {
    private R() {
    }

    public static final class raw {
        public static final int version = 0x7f0f0003;

        private raw() {
        }
    }

    /**
     * @hide
     */
    public static final class string {
        /**
         * @hide
         */
        public static final int app_name = 0x7f100180;

        private string() {
        }
    }
}
