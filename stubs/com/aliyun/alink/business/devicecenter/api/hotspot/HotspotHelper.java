// Stand-in for the Aliyun device center's phone-hotspot helper: only its listener types are used.
package com.aliyun.alink.business.devicecenter.api.hotspot;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.List;

public class HotspotHelper {
    public interface ISetupWifiAPListener {
        void onEnable();

        void onFail();
    }

    public interface IWiFiAPEnableListener extends ISetupWifiAPListener {
        void onFail(DCErrorCode errorCode);
    }

    public interface IPAPDiscoveryListener {
        void onFound(LocalDevice device);
    }

    public interface IGetWiFiListListener {
        void onResult(List<WiFiModel> wifiList);

        void onTimeOut();
    }
}
