// Stand-in for the Aliyun Breeze BLE SDK's parsed advertisement of one device.
package com.aliyun.iot.breeze;

public class BreezeScanRecord {
    private final int modelId;
    private final String mac;
    private final int protocolVersion;
    private final boolean encrypt;
    private final boolean enhancedCipher;
    private final int payloadLength;

    public BreezeScanRecord(int modelId, String mac, int protocolVersion, boolean encrypt, boolean enhancedCipher, int payloadLength) {
        this.modelId = modelId;
        this.mac = mac;
        this.protocolVersion = protocolVersion;
        this.encrypt = encrypt;
        this.enhancedCipher = enhancedCipher;
        this.payloadLength = payloadLength;
    }

    public int getModelId() { return modelId; }

    public String getModelIdHexStr() { return String.format("%08x", modelId); }

    public String getMac() { return mac; }

    public int getProtocolVersion() { return protocolVersion; }

    public boolean supportEncrypt() { return encrypt; }

    public boolean supportEnhancedCipher() { return enhancedCipher; }

    public int getPayloadLength() { return payloadLength; }
}
