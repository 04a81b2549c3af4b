// Stand-in for the Aliyun Breeze BLE SDK's connector debug helpers: hands on to the first commit's BreezeImpl, which holds them.
package com.aliyun.iot.breeze.impl;

class ConnectorDebug {
    static String stateName(int state) {
        return BreezeImpl.stateName(state);
    }

    static class PduLoggingGattCallback extends BreezeImpl.PduLoggingGattCallback {
    }
}
