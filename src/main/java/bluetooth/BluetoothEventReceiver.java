/*
 * Broadcast receiver whose behaviour depends on its variant, and whose host activity is cast to
 * the type that variant expects. Discovery broadcasts become maps sent to MainActivity's event
 * sink: one device map for each found device and a finished marker at the end. Adapter state and
 * bond broadcasts resume pending work in MainActivity, either an enable request waiting on its
 * callback or a share waiting for its target device to finish bonding. The remaining variant only
 * closes a WebViewActivity when a matching action arrives.
 */
package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import compat.DeviceIntentCompat;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import online.torratra.pos.MainActivity;

public final class BluetoothEventReceiver extends BroadcastReceiver {
    // 0 forwards discovery events, 1 handles adapter state and bond changes, any other value closes a WebViewActivity.
    public final int variant;
    public final Activity host;

    /**
     * The host must be a MainActivity for variants 0 and 1 and a WebViewActivity otherwise, since
     * onReceive casts it without checking.
     */
    public BluetoothEventReceiver(Activity activity, int variant) {
        this.variant = variant;
        this.host = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (variant) {
            case 0:
                // A null intent or an intent without an action is ignored.
                String discoveryAction = intent != null ? intent.getAction() : null;
                if (discoveryAction == null) {
                    return;
                }
                int hashCode = discoveryAction.hashCode();
                MainActivity discoveryActivity = (MainActivity) this.host;
                // The hash values only route the action to one candidate string, and the equals
                // check confirms it, so an action whose hash merely collides still returns without
                // effect.
                if (hashCode != -1780914469) {
                    if (hashCode != 1167529923 || !discoveryAction.equals("android.bluetooth.device.action.FOUND")) {
                        return;
                    }
                    // From API 33 the device comes through the compat helper; older releases read
                    // the same extra with the untyped getParcelableExtra.
                    BluetoothDevice foundDevice = Build.VERSION.SDK_INT >= 33 ? DeviceIntentCompat.getDevice(intent) : intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (foundDevice == null) {
                        return;
                    }
                    // Reading the name or bond state can throw SecurityException without the
                    // connect permission, and the found device is then dropped silently.
                    try {
                        EventChannel.EventSink eventSink = discoveryActivity.eventSink;
                        if (eventSink != null) {
                            Pair[] pairs = new Pair[5];
                            pairs[0] = new Pair("event", "device");
                            String name = foundDevice.getName();
                            // A device with no name is reported as Unknown, so the map never
                            // carries a null name.
                            if (name == null) {
                                name = "Unknown";
                            }
                            pairs[1] = new Pair("name", name);
                            String address = foundDevice.getAddress();
                            pairs[2] = new Pair("address", address);
                            // Only BOND_BONDED counts as bonded, so a device that is still bonding
                            // is reported false.
                            pairs[3] = new Pair("bonded", Boolean.valueOf(foundDevice.getBondState() == BluetoothDevice.BOND_BONDED));
                            pairs[4] = new Pair("type", foundDevice.getType());
                            eventSink.success(MapsKt.mapOf(pairs));
                            return;
                        }
                        return;
                    } catch (SecurityException e) {
                        return;
                    }
                } else if (!discoveryAction.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                    return;
                } else {
                    EventChannel.EventSink finishedSink = discoveryActivity.eventSink;
                    if (finishedSink == null) {
                        return;
                    }
                    Map map = Collections.singletonMap("event", "finished");
                    finishedSink.success(map);
                    return;
                }
            case 1:
                String action = intent != null ? intent.getAction() : null;
                if (action == null) {
                    return;
                }
                MainActivity mainActivity = (MainActivity) this.host;
                switch (action.hashCode()) {
                    case -1530327060:
                        // Only STATE_ON with a pending enableCallback completes the enable
                        // request; other states, or a missing extra read as Integer.MIN_VALUE, are
                        // ignored.
                        if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED") && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON && mainActivity.enableCallback != null) {
                            mainActivity.onEnableResult(true);
                            return;
                        }
                        return;
                    case 2116862345:
                        if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                            BluetoothDevice device = Build.VERSION.SDK_INT >= 33 ? DeviceIntentCompat.getDevice(intent) : intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                            BluetoothDevice pairingDevice = mainActivity.pairingDevice;
                            String address = pairingDevice != null ? pairingDevice.getAddress() : null;
                            // Sharing resumes only when the bonded device has the same address as
                            // MainActivity.pairingDevice and the new state is BOND_BONDED; bonding
                            // of other devices, or intermediate states, does nothing.
                            if (device != null && address != null && Intrinsics.areEqual(device.getAddress(), address) && bondState == BluetoothDevice.BOND_BONDED) {
                                mainActivity.shareFileToDevice();
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                // Any action other than close action leaves the host activity open.
                if (!"close action".equals(intent.getAction())) {
                    return;
                }
                ((WebViewActivity) this.host).finish();
                return;
        }
    }
}
