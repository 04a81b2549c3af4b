// Stand-in for the Aliyun device center's context holder and result dispatcher: results go to the provisioning callback on the calling thread.
package com.aliyun.alink.business.devicecenter;

import android.content.Context;

public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private Context context;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() { return context; }

    public void setContext(Context context) {
        if (context != null) this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void dispatch(ProvisionResultBuilder result) {
        if (result == null || result.callback == null) return;
        if (result.status != null) {
            result.callback.onStatus(result.status);
        } else {
            result.callback.onProvisionResult(result.success, result.deviceInfo, result.error);
        }
    }

    public void notifyResult(ProvisionResultBuilder result) { dispatch(result); }

    public void notifyProvisionResult(ProvisionResultBuilder result) { dispatch(result); }
}
