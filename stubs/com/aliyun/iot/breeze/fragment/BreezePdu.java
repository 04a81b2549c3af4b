// Stand-in for the Aliyun Breeze BLE SDK's protocol data unit: here one command byte followed by the payload.
package com.aliyun.iot.breeze.fragment;

import java.util.Arrays;

public class BreezePdu {
    public static final byte[] HI_SERVER = "Hi,Server".getBytes();
    public static final byte[] HI_CLIENT = "Hi,Client".getBytes();
    public static final byte[] OK = "OK".getBytes();

    private final int cmd;
    private final byte[] payload;

    public BreezePdu(int cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** Null for empty data. */
    public static BreezePdu parse(byte[] data) {
        return data == null || data.length == 0 ? null : new BreezePdu(data[0] & 0xFF, Arrays.copyOfRange(data, 1, data.length));
    }

    public int getCmd() { return cmd; }

    public byte[] getPayload() { return payload; }

    public byte[] toBytes() {
        byte[] bytes = new byte[payload.length + 1];
        bytes[0] = (byte) cmd;
        System.arraycopy(payload, 0, bytes, 1, payload.length);
        return bytes;
    }

    @Override
    public String toString() { return "BreezePdu{cmd=" + cmd + ", len=" + payload.length + "}"; }
}
