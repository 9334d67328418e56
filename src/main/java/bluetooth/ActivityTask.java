/*
 * Runnable that calls back into MainActivity when run, either to share the pending file or to
 * report whether Bluetooth is currently on.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;

import online.torratra.pos.MainActivity;

public final class ActivityTask implements Runnable {
    // 0 shares the pending file, any other value reports the adapter's enabled state.
    public final int variant;
    public final MainActivity activity;

    public ActivityTask(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                activity.shareFileToDevice();
                return;
            default:
                // A device without a Bluetooth adapter reports false, the same as an adapter that
                // is switched off.
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                activity.onEnableResult(defaultAdapter != null && defaultAdapter.isEnabled());
                return;
        }
    }
}
