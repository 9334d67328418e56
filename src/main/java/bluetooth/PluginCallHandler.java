/*
 * Answers method-channel calls from the Flutter side on behalf of MainActivity. One variant
 * accepts only installApk: it checks that the file exists and launches the system package
 * installer through a FileProvider URI. The other variant dispatches by method name to Bluetooth
 * queries, discovery control, file sharing and settings screens. Sharing and enabling do not
 * answer here; they pass the Result together with a follow-up action to
 * MainActivity.requestBluetoothEnable. Discovery start and stop pair with MainActivity's receiver
 * registration: startDiscovery registers before scanning, and stopDiscovery unregisters after
 * cancelling.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import callbacks.ResultAction;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import online.torratra.pos.MainActivity;

public final class PluginCallHandler implements MethodChannel.MethodCallHandler {
    // 0 handles APK installation, any other value handles the Bluetooth and settings calls.
    public final int variant;
    public final MainActivity activity;

    public PluginCallHandler(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                // This variant serves installApk only; every other method is reported as not
                // implemented.
                if (!Intrinsics.areEqual(call.method, "installApk")) {
                    result.notImplemented();
                    return;
                }
                String apkPath = (String) call.argument("path");
                if (apkPath == null) {
                    result.error("NO_PATH", "APK path required", null);
                    return;
                }
                // MainActivity serves as the Context for the file lookup, the FileProvider URI and
                // the launch.
                Context context = activity;
                boolean installed = true;
                try {
                    File file = new File(apkPath);
                    // A missing file answers false rather than an error, so callers cannot tell it
                    // apart from a failed launch.
                    if (file.exists()) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // The authority is the package name plus .fileprovider and must match a
                        // provider declared for the app; otherwise getUriForFile throws
                        // IllegalArgumentException and the call reports false.
                        Uri uriForFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        // The read grant lets the installer read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // NEW_TASK starts the installer in a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        installed = false;
                    }
                } catch (Exception e) {
                    // Any failure, including having no activity that can handle the install
                    // intent, is logged and answered as false.
                    e.printStackTrace();
                    installed = false;
                }
                // True means only that the installer screen was launched; the installation itself
                // has not happened yet.
                result.success(installed);
                return;
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                // A call without a method name gets notImplemented, the same as an unknown name.
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                // The hash values route to one candidate name, and each case still checks equals,
                // so a name whose hash merely collides falls through to notImplemented.
                switch (method.hashCode()) {
                    case -2132901938:
                        if (!method.equals("stopDiscovery")) {
                            result.notImplemented();
                            return;
                        }
                        // stopDiscovery succeeds even without an adapter, and it still unregisters
                        // MainActivity's discovery receiver.
                        BluetoothAdapter stopAdapter = BluetoothAdapter.getDefaultAdapter();
                        try {
                            if (stopAdapter != null) {
                                stopAdapter.cancelDiscovery();
                            }
                            activity.unregisterDiscoveryReceiver();
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            // A failure while cancelling or unregistering answers false instead of
                            // an error.
                            result.success(Boolean.FALSE);
                            return;
                        }
                    case -1683323867:
                        if (!method.equals("getBondedDevices")) {
                            result.notImplemented();
                            return;
                        }
                        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        // No adapter yields an empty list rather than an error, so callers see the
                        // same shape either way.
                        if (defaultAdapter == null) {
                            result.success(EmptyList.INSTANCE);
                            return;
                        }
                        ArrayList arrayList = new ArrayList();
                        try {
                            Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                            // A null set from the adapter is treated as no bonded devices.
                            if (bondedDevices == null) {
                                bondedDevices = EmptySet.INSTANCE;
                            }
                            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                                String name = bluetoothDevice.getName();
                                if (name == null) {
                                    name = "Unknown";
                                }
                                // Each device becomes a map with name, address, bonded and type,
                                // the same keys as a discovery device event apart from event.
                                Pair[] pairs = new Pair[4];
                                pairs[0] = new Pair("name", name);
                                String address = bluetoothDevice.getAddress();
                                pairs[1] = new Pair("address", address);
                                // Bonded is always true here because every entry comes from the
                                // bonded set.
                                pairs[2] = new Pair("bonded", Boolean.TRUE);
                                pairs[3] = new Pair("type", bluetoothDevice.getType());
                                arrayList.add(MapsKt.mapOf(pairs));
                            }
                        } catch (SecurityException e) {
                            // A SecurityException on any device discards the entries already
                            // collected and reports PERMISSION.
                            result.error("PERMISSION", "Bluetooth connect permission required", null);
                            return;
                        }
                        result.success(arrayList);
                        return;
                    case -1582452229:
                        if (method.equals("shareFile")) {
                            String path = (String) call.argument("path");
                            String mimeArg = (String) call.argument("mime");
                            // A missing mime or subject falls back to the APK MIME type or Demo
                            // Store; only path is required here.
                            String mimeType = mimeArg == null ? "application/vnd.android.package-archive" : mimeArg;
                            String subjectArg = (String) call.argument("subject");
                            String subject = subjectArg == null ? "Demo Store" : subjectArg;
                            String address = (String) call.argument("address");
                            // Address stays optional: the operation built below sends without
                            // pairing when it is null or blank, and pairs first otherwise.
                            if (path == null) {
                                result.error("NO_PATH", "File path required", null);
                                return;
                            } else {
                                // The address-first constructor makes variant 0, and
                                // requestBluetoothEnable receives both the result and the
                                // operation instead of this handler answering.
                                activity.requestBluetoothEnable(result, new BluetoothOperation(address, result, activity, path, mimeType, subject));
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case -903509049:
                        if (method.equals("openBluetoothSettings")) {
                            try {
                                activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e) {
                                result.error("SETTINGS_FAIL", e.getMessage(), null);
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case -737412148:
                        if (method.equals("shareFileToDevice")) {
                            String path = (String) call.argument("path");
                            String mime = (String) call.argument("mime");
                            // The defaults are the same as for shareFile, but this call also needs
                            // a nonblank address.
                            if (mime == null) {
                                mime = "application/vnd.android.package-archive";
                            }
                            String subject = (String) call.argument("subject");
                            if (subject == null) {
                                subject = "Demo Store";
                            }
                            String address = (String) call.argument("address");
                            // A missing address also reports the NO_PATH code, with a message
                            // naming both arguments.
                            if (path == null || address == null || StringsKt.isBlank(address)) {
                                result.error("NO_PATH", "path and address required", null);
                                return;
                            } else {
                                // The activity-first constructor makes variant 1, which always
                                // goes through pairAndShare.
                                activity.requestBluetoothEnable(result, new BluetoothOperation(activity, path, mime, subject, address, result));
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case -475549842:
                        if (!method.equals("startDiscovery")) {
                            result.notImplemented();
                            return;
                        }
                        BluetoothAdapter discoveryAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Missing hardware and a switched-off adapter get separate codes, NO_BT
                        // and OFF.
                        if (discoveryAdapter == null) {
                            result.error("NO_BT", "Bluetooth not available", null);
                            return;
                        } else if (!discoveryAdapter.isEnabled()) {
                            result.error("OFF", "Bluetooth is off", null);
                            return;
                        } else {
                            try {
                                // The receiver is registered before the scan begins, so broadcasts
                                // from this scan are not missed.
                                activity.registerDiscoveryReceiver();
                                // A scan that is already running is cancelled first, so each call
                                // starts a fresh discovery.
                                if (discoveryAdapter.isDiscovering()) {
                                    discoveryAdapter.cancelDiscovery();
                                }
                                // If the adapter refuses to start, the call succeeds with false
                                // rather than failing.
                                result.success(Boolean.valueOf(discoveryAdapter.startDiscovery()));
                                return;
                            } catch (SecurityException e) {
                                // SecurityException is caught before the general Exception, so a
                                // missing scan permission gets its own PERMISSION code.
                                result.error("PERMISSION", "Bluetooth scan permission required", null);
                                return;
                            } catch (Exception e) {
                                result.error("DISCOVERY_FAIL", e.getMessage(), null);
                                return;
                            }
                        }
                    case -454474302:
                        if (method.equals("openWifiSettings")) {
                            try {
                                activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e) {
                                result.error("WIFI_SETTINGS_FAIL", e.getMessage(), null);
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case 444517567:
                        if (method.equals("isAvailable")) {
                            // Available only means an adapter exists; it says nothing about
                            // whether Bluetooth is on.
                            result.success(Boolean.valueOf(BluetoothAdapter.getDefaultAdapter() != null));
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 598071538:
                        if (method.equals("requestDiscoverable")) {
                            try {
                                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
                                // The extra asks the system to keep the device discoverable for
                                // 300 seconds.
                                intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 300);
                                activity.startActivity(intent);
                                // True means the request was launched; the user may still decline
                                // it.
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e) {
                                result.error("DISCOVERABLE_FAIL", e.getMessage(), null);
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case 996580594:
                        if (method.equals("requestEnable")) {
                            // The enable request is passed to requestBluetoothEnable with a
                            // ResultAction, built on the same result, as its follow-up.
                            activity.requestBluetoothEnable(result, new ResultAction(result, 2));
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 2105594551:
                        if (method.equals("isEnabled")) {
                            BluetoothAdapter enabledAdapter = BluetoothAdapter.getDefaultAdapter();
                            // No adapter counts as not enabled.
                            result.success(Boolean.valueOf(enabledAdapter != null && enabledAdapter.isEnabled()));
                            return;
                        }
                        result.notImplemented();
                        return;
                    default:
                        // Hashes that match none of the known names are not implemented.
                        result.notImplemented();
                        return;
                }
        }
    }
}
