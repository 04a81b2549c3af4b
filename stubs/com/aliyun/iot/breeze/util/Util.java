// Stand-in for the Aliyun Breeze BLE SDK's utilities: hex text ("0x" prefixed), lookup in a device's GATT table and which cloud routes exist (only the IoT API gateway client is present here).
package com.aliyun.iot.breeze.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.ble.BleDevice;

import com.aliyun.iot.breeze.fragment.BreezePdu;

import java.util.UUID;

public class Util {
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, Integer.MAX_VALUE);
    }

    /** "0x" and the hex of at most maxBytes bytes. */
    public static String toHexString(byte[] bytes, int maxBytes) {
        StringBuilder sb = new StringBuilder("0x");
        for (int i = 0; bytes != null && i < bytes.length && i < maxBytes; i++) sb.append(String.format("%02X", bytes[i]));
        return sb.toString();
    }

    /** Parses "0x"-prefixed hex; null if it is not valid hex. */
    public static byte[] toByteArray(String hex) {
        if (hex == null) return null;
        String s = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        if (s.length() % 2 != 0) return null;
        byte[] out = new byte[s.length() / 2];
        try {
            for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    public static void dump(StringBuilder sb, int indent, BreezePdu pdu) {
        for (int i = 0; i < indent; i++) sb.append(' ');
        sb.append(pdu == null ? "null" : toHexString(pdu.toBytes()));
    }

    public static BluetoothGattCharacteristic find(BleDevice.Gatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    public static String toBtProfileStateString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED: return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING: return "DISCONNECTING";
            default: return "UNKNOWN(" + state + ")";
        }
    }

    public static boolean linkSdkExist() { return false; }

    public static boolean apiGatewayExist() { return true; }

    public static boolean gatewaySdkExist() { return false; }
}
