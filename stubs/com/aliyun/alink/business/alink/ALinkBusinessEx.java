// Stand-in for the Aliyun ALink business request helper: the ALink cloud is not available here, so every request fails.
package com.aliyun.alink.business.alink;

import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;

public class ALinkBusinessEx {
    public void request(TransitoryRequest request, IListener listener) {
        if (listener == null) return;
        AError error = new AError();
        error.setCode(-1);
        error.setMsg("ALink cloud not available");
        listener.onFailed(request, error);
    }

    public interface IListener {
        void onSuccess(TransitoryRequest request, TransitoryResponse response);

        void onFailed(TransitoryRequest request, AError error);
    }
}
