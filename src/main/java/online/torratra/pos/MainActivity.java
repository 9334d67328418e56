/*
 * Flutter host activity that serves Dart requests to install a file and to send a file to a
 * Bluetooth device, turning Bluetooth on and pairing first when needed. Calls arrive through
 * PluginCallHandler on two method channels, and discovery events go back through eventSink.
 * Enabling and pairing each allow one pending request: its Result and follow-up data are parked in
 * fields, a state receiver is registered and a timeout ActivityTask is posted on mainHandler.
 * onEnableResult and shareFileToDevice clear those fields before answering, so each parked Result
 * is answered at most once, and onDestroy unregisters receivers and removes pending timeouts.
 */
package online.torratra.pos;

import compat.ReceiverCompat;

import bluetooth.ActivityTask;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.EventChannel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import kotlin.collections.CollectionsKt;

import bluetooth.BluetoothEventReceiver;
import bluetooth.PluginCallHandler;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class MainActivity extends FlutterActivity {


    public final String installChannel = "torratra/install";
    public final String bluetoothChannel = "torratra/bluetooth";
    public final String eventsChannel = "torratra/bluetooth_events";

    /**
     * Set when Dart starts listening and nulled when it cancels, so anything emitting discovery
     * events has to expect null.
     */
    public EventChannel.EventSink eventSink;

    /**
     * Receiver for device-found and discovery-finished broadcasts; each registerDiscoveryReceiver
     * call replaces it, and it is nulled after unregistering.
     */
    public BluetoothEventReceiver discoveryReceiver;

    /**
     * Main-looper handler that runs both timeouts; removeCallbacks on it is how they are
     * cancelled.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending pairing: a non-null pairCallback means a pairing is in progress, and the device and
     * file fields below hold what shareFileToDevice will send.
     */
    public MethodChannel.Result pairCallback;
    /**
     * Registered at most once, since registerStateReceiver returns early while this is set; only
     * onDestroy unregisters and clears it.
     */
    public BluetoothEventReceiver stateReceiver;

    public BluetoothDevice pairingDevice;
    public String filePath;
    public String mimeType;
    public String subject;

    /**
     * Pending enable request: a non-null enableCallback means the prompt is outstanding, and
     * enableAction receives the adapter once Bluetooth is on.
     */
    public MethodChannel.Result enableCallback;
    public Function1 enableAction;
    public ActivityTask enableTimeout;

    public ActivityTask pairingTimeout;

    /**
     * The start: the Dart side calls installApk on installChannel, the Bluetooth and settings calls
     * on bluetoothChannel, and listens for discovery events on eventsChannel, which go to eventSink.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        new MethodChannel(messenger, installChannel).setMethodCallHandler(new PluginCallHandler(this, 0));
        new MethodChannel(messenger, bluetoothChannel).setMethodCallHandler(new PluginCallHandler(this, 1));
        new EventChannel(messenger, eventsChannel).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }






    /**
     * Finishes a pending pairing. With no pairCallback it returns at once. Otherwise it copies the
     * pending values, removes the timeout and clears every pending field before sending, so a
     * repeated call for the same pairing does nothing.
     */
    public final void shareFileToDevice() {
        MethodChannel.Result res = pairCallback;
        if (res == null) return;

        BluetoothDevice target = pairingDevice;
        String file = filePath;
        // A null mime type falls back to the APK mime type, and a null subject falls back to a
        // fixed subject.
        String type = mimeType == null ? "application/vnd.android.package-archive" : mimeType;
        String subj = subject == null ? "Acme Till" : subject;

        if (pairingTimeout != null) mainHandler.removeCallbacks(pairingTimeout);
        pairingTimeout = null;
        pairCallback = null;
        pairingDevice = null;
        filePath = null;
        mimeType = null;
        subject = null;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or no stored path, the call answers false instead of throwing.
        if (adapter == null || file == null) {
            res.success(false);
            return;
        }

        boolean ok = sendFileViaBluetooth(adapter, file, type, subj, target);
        res.success(ok);
    }

    /**
     * With no adapter it answers false. If Bluetooth is already on, the action runs at once and
     * this method does not answer result itself. Otherwise the request is parked and the system
     * enable prompt is shown.
     */
    public final void requestBluetoothEnable(
            MethodChannel.Result result,
            Function1 action
    ) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            result.success(false);
            return;
        }
        if (adapter.isEnabled()) {
            action.invoke(adapter);
            return;
        }

        if (enableCallback != null) {
            // Another enable request is in progress; fail fast.
            result.success(false);
            return;
        }
        // Parked before the prompt so onEnableResult can answer it from the activity result, the
        // timeout or a launch failure.
        enableCallback = result;
        enableAction = action;

        // Registered before the prompt so state-change broadcasts during it are received.
        registerStateReceiver();
        try {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 4201);
        } catch (Exception e) {
            // A failed launch answers false at once, and no timeout is posted.
            onEnableResult(false);
            return;
        }

        enableTimeout = new ActivityTask(this, 1);
        // Posted only after the prompt has started; onEnableResult and onDestroy remove it.
        mainHandler.postDelayed(enableTimeout, 45_000);
    }

    /**
     * Cancels the timeout and clears the parked request before anything else, so a second call
     * finds no Result and returns without answering.
     */
    public final void onEnableResult(boolean enabled) {
        ActivityTask timeout = enableTimeout;
        if (timeout != null) mainHandler.removeCallbacks(timeout);
        enableTimeout = null;

        MethodChannel.Result res = enableCallback;
        Function1 act = enableAction;
        enableCallback = null;
        enableAction = null;

        if (res == null) return;
        if (!enabled) {
            res.success(false);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Example: if enabled is true but the adapter is now off, the answer is false; if the
        // adapter is on but there is no action, the answer is true. Only an adapter that is on
        // plus an action hands over to the action, and this method then sends no answer.
        if (adapter == null || !adapter.isEnabled() || act == null) {
            res.success(adapter != null && adapter.isEnabled());
            return;
        }
        act.invoke(adapter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Consume the result of the Bluetooth enable prompt.
        if (requestCode == 4201) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The outcome is read from the adapter state rather than resultCode, so it reflects
            // whether Bluetooth is actually on.
            onEnableResult(adapter != null && adapter.isEnabled());
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public final void onDestroy() {
        unregisterDiscoveryReceiver();
        // Unregister failures are ignored so the rest of the teardown still runs; removing the
        // timeouts keeps them from firing after destruction.
        try {
            if (stateReceiver != null) unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }
        stateReceiver = null;

        if (enableTimeout != null) mainHandler.removeCallbacks(enableTimeout);
        if (pairingTimeout != null) mainHandler.removeCallbacks(pairingTimeout);
        super.onDestroy();
    }

    /**
     * Returns false when the file does not exist. Otherwise it makes a content URI through
     * FileProvider with the package name plus ".fileprovider" as authority, cancels any running
     * discovery, and tries the two system Bluetooth share activities in order. It stops at the
     * first whose startActivity does not throw, and returns true only if one was started.
     */
    public final boolean sendFileViaBluetooth(
            BluetoothAdapter bt,
            String filePath,
            String mimeType,
            String subject,
            BluetoothDevice preferredDevice
    ) {
        File file = new File(filePath);
        Uri uri = null;
        if (file.exists()) {
            String authority = getApplicationContext().getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(this, authority, file);
        }
        if (uri == null) return false;

        try {
            if (bt.isDiscovering()) bt.cancelDiscovery();
        } catch (Exception ignored) {
        }

        boolean started = false;
        ComponentName[] candidates = new ComponentName[] {
                new ComponentName(
                        "com.android.bluetooth",
                        "com.android.bluetooth.opp.BluetoothOppLauncherActivity"
                ),
                new ComponentName(
                        "com.android.bluetooth",
                        "com.android.bluetooth.opp.BluetoothOppBtEnableActivity"
                ),
        };
        for (ComponentName cn : CollectionsKt.listOf(candidates)) {
            try {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setComponent(cn);
                // Setting both component and package pins the intent to that one Bluetooth
                // activity.
                send.setPackage(cn.getPackageName());
                send.setType(mimeType);
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The clip data repeats the URI so the read-permission flag also covers it when
                // the intent is delivered.
                send.setClipData(ClipData.newRawUri("acmetill", uri));

                // The device extra is added only when a target device is known; the no-device path
                // from pairAndShare omits it.
                if (preferredDevice != null) {
                    send.putExtra(BluetoothDevice.EXTRA_DEVICE, preferredDevice);
                }
                // Ensure permission flows (helps Bluetooth apps read the Content URI).
                grantUriPermission(cn.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(send);
                started = true;
                break;
            } catch (Exception ignored) {
            }
        }
        return started;
    }

    public final void registerDiscoveryReceiver() {
        // Unregisters any previous receiver first, so repeated calls leave only one discovery
        // receiver registered.
        unregisterDiscoveryReceiver();
        discoveryReceiver = new BluetoothEventReceiver(this, 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverCompat.registerForDiscovery(this, discoveryReceiver, filter);
        } else {
            registerReceiver(discoveryReceiver, filter);
        }
    }

    public final void registerStateReceiver() {
        if (stateReceiver != null) return;
        stateReceiver = new BluetoothEventReceiver(this, 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverCompat.registerForStateChanges(this, stateReceiver, filter);
        } else {
            registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Outcomes: a bad address sends without a device; an already bonded device sends directly;
     * while another pairing is pending it fails fast; otherwise bonding starts, pending state is
     * stored and a 12 000 ms timeout is posted. If bonding cannot start, the file is sent anyway.
     */
    public final void pairAndShare(
            BluetoothAdapter bt,
            String filePath,
            String mimeType,
            String subject,
            String address,
            MethodChannel.Result result
    ) {
        BluetoothDevice device = null;
        try {
            device = bt.getRemoteDevice(address);
        } catch (Exception ignored) {
        }

        if (device == null) {
            boolean ok = sendFileViaBluetooth(bt, filePath, mimeType, subject, null);
            result.success(ok);
            return;
        }

        boolean bonded = false;
        try {
            // A SecurityException while reading the bond state counts as not bonded, so bonding is
            // attempted.
            bonded = device.getBondState() == BluetoothDevice.BOND_BONDED;
        } catch (SecurityException ignored) {
        }
        if (bonded) {
            boolean ok = sendFileViaBluetooth(bt, filePath, mimeType, subject, device);
            result.success(ok);
            return;
        }

        if (pairCallback != null) {
            // Another pairing request is in progress; fail fast.
            result.success(false);
            return;
        }
        // Parked before createBond so the values are in place when bonding starts.
        pairCallback = result;
        pairingDevice = device;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.subject = subject;

        // As with the enable prompt, the state receiver is registered before bonding starts.
        registerStateReceiver();

        boolean created = false;
        try {
            created = device.createBond();
        } catch (Exception ignored) {
        }
        // Rolls back every pending field, freeing the slot for the next pairing. The send below
        // uses the parameters, which shadow the just-cleared fields, so the file details are still
        // at hand.
        if (!created) {
            if (pairingTimeout != null) mainHandler.removeCallbacks(pairingTimeout);
            pairingTimeout = null;
            pairCallback = null;
            pairingDevice = null;
            this.filePath = null;
            this.mimeType = null;
            this.subject = null;

            boolean ok = sendFileViaBluetooth(bt, filePath, mimeType, subject, device);
            result.success(ok);
            return;
        }

        // Kept in pairingTimeout so shareFileToDevice and onDestroy can remove it.
        pairingTimeout = new ActivityTask(this, 0);
        mainHandler.postDelayed(pairingTimeout, 12_000);
    }

    public final void unregisterDiscoveryReceiver() {
        try {
            if (discoveryReceiver != null) {
                unregisterReceiver(discoveryReceiver);
            }
        } catch (Exception ignored) {
        }
        // Cleared even when unregistering threw or nothing was registered.
        discoveryReceiver = null;
    }
}
