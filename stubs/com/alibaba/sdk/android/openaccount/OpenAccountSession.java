// Stand-in for the OpenAccount SDK's sign-in session.
package com.alibaba.sdk.android.openaccount;

public class OpenAccountSession {
    public final String sid;

    public OpenAccountSession(String sid) {
        this.sid = sid;
    }
}
