/*
 * Opens a Breeze link by MAC address under Robolectric, with the shadowed Bluetooth adapter
 * enabled and a WifiDevice advertising over BLE, then closes the link. The device's own connection
 * flag is checked after each step.
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.WifiDevice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class BreezeImplTest {

    /** BreezeImpl, BreezeConnector: opening a device by its MAC finds it in a scan and connects over Breeze; closing drops the link. */
    @Test
    public void openByMacConnectsAndCloseDisconnects() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The socket's MAC is in uppercase while open and close use lowercase, so the address
        // match has to ignore case.
        WifiDevice socket = new WifiDevice("a1fEIe1XrnE", "socket-02").withBle("A4:C1:38:00:00:02", 4660);
        List<IBreezeDevice> connected = new CopyOnWriteArrayList<>();
        IBreeze breeze = Factory.createBreeze(RuntimeEnvironment.getApplication());
        // The listener records a device only on STATE_CONNECTED and ignores every other state
        // change.
        breeze.open(false, "a4:c1:38:00:00:02", (device, state, status) -> {
            if (state == BluetoothProfile.STATE_CONNECTED) connected.add(device);
        }, null);
        Ui.waitFor(() -> !connected.isEmpty());
        assertNotNull(connected.get(0));
        assertTrue(socket.bleConnected);

        // The flag is checked right after close without any wait, so the disconnect must take
        // effect before close returns.
        breeze.close("a4:c1:38:00:00:02", null);
        assertFalse(socket.bleConnected);
    }
}
