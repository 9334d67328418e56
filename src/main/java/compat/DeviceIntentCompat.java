/*
 * Pulls the BluetoothDevice out of an intent's EXTRA_DEVICE extra, giving null when the intent
 * carries none.
 */
package compat;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

/**
 * Reads the device extra through the typed getter of API 33 on.
 */
public final class DeviceIntentCompat {
    public static BluetoothDevice getDevice(Intent intent) {
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }
}
