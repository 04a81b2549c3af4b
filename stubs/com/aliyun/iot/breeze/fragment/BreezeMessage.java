// Stand-in for the Aliyun Breeze BLE SDK's message: one command and its payload, carried here in a single PDU.
package com.aliyun.iot.breeze.fragment;

import java.util.Collections;
import java.util.List;

public class BreezeMessage {
    private final int cmd;
    private final byte[] payload;

    public BreezeMessage(int cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload == null ? new byte[0] : payload;
    }

    public int getCmd() { return cmd; }

    public byte[] getPayload() { return payload; }

    public List<BreezePdu> getPdus() { return Collections.singletonList(new BreezePdu(cmd, payload)); }

    public static class Factory {
        private final String name;

        public Factory(String name) {
            this.name = name;
        }
    }
}
