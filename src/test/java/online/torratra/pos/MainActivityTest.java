/*
 * Drives MainActivity's install, Bluetooth and events channels through the Flutter engine's
 * DartExecutor. Before each test, Bluetooth permissions are granted, the shadow adapter is on and
 * PAIRED is bonded. call() builds the argument map, invokes the channel's handler and idles the
 * main looper, so a Reply holds what has been answered so far and stays empty while MainActivity
 * waits. broadcast() and later() play the system's part: they send intents to the app's receivers
 * and move the clock for pending timeouts. Started screens are read back from the ShadowActivity.
 */
package online.torratra.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Plays the Dart side against MainActivity's channels, as the app is started. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * MIME type expected on both the install and the share intents, which in these tests always
     * point at till.apk.
     */
    static final String APK = "application/vnd.android.package-archive";
    static final String PAIRED = "00:11:22:33:44:55";
    /**
     * No bond state is set for this address, unlike PAIRED.
     */
    static final String NEW = "66:77:88:99:AA:BB";

    /** What the Dart side receives for one call. */
    static final class Reply implements MethodChannel.Result {
        /**
         * Every answer in arrival order, with errors as "error CODE"; an empty list means
         * MainActivity hasn't answered yet.
         */
        final List<Object> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    }

    MainActivity activity;
    ShadowActivity screen;
    BluetoothAdapter adapter;
    DartExecutor dart;
    /**
     * Path of the empty till.apk in the activity's files folder, which the provider maps, as the
     * install test's content URI shows.
     */
    String apk;

    @Before
    public void start() throws Exception {
        // FileProvider caches its roots for the process, and each test has a data folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the test reach the field, and get(null) works because the field is
        // static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The permissions are granted before the activity is built, so the calls run as they would
        // for a user who allowed Bluetooth.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(PAIRED)).setBondState(BluetoothDevice.BOND_BONDED);
        // setup() runs onCreate, which makes the engine and hands it to configureFlutterEngine, so
        // the channel handlers are registered before any call looks them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = shadowOf(activity);
        dart = activity.getFlutterEngine().getDartExecutor();
        File file = new File(activity.getFilesDir(), "till.apk");
        // Setup fails if till.apk already exists or can't be made.
        assertTrue(file.createNewFile());
        apk = file.getPath();
    }

    Reply call(String channel, String method, Object... keysAndValues) {
        // Arguments come as key then value, so ("path", apk) gives {path=apk}; with no pairs the
        // map is empty, not null, so every call carries a map.
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        // The handler runs on this thread before invokeMethod returns.
        dart.invokeMethod(channel, method, arguments, reply);
        // Runs what the handler posted for now, so prompt answers are in the list; anything
        // delayed waits for later().
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    Reply bluetooth(String method, Object... keysAndValues) {
        return call(activity.bluetoothChannel, method, keysAndValues);
    }

    /**
     * Receivers run on the main looper, so idling after the send delivers the intent before the
     * test checks.
     */
    void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main-looper clock forward, running every task due in that span; this is how
     * the timeouts fire.
     */
    void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The intent the system sends when pairing with the given address completes.
     */
    Intent bondedIntent(String address) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
    }

    @Test
    public void installApkStartsTheInstallerForAnApkUnderTheProviderRoots() throws IOException {
        // An APK under the files folder is answered true and opened with ACTION_VIEW on its
        // content URI.
        assertEquals(List.of(true), call(activity.installChannel, "installApk", "path", apk).replies);
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://online.torratra.pos.fileprovider/files/till.apk"), view.getData());
        assertEquals(APK, view.getType());

        File outside = File.createTempFile("outside", ".apk");
        // A file outside the provider roots and a path with no file both get false and start no
        // screen.
        assertEquals(List.of(false), call(activity.installChannel, "installApk", "path", outside.getPath()).replies);
        assertEquals(List.of(false), call(activity.installChannel, "installApk", "path", apk + ".gone").replies);
        assertNull(screen.getNextStartedActivity());
        // A call with no path argument at all is an error, not false.
        assertEquals(List.of("error NO_PATH"), call(activity.installChannel, "installApk").replies);
        // Methods are per channel: a Bluetooth method on the install channel is not implemented.
        assertEquals(List.of("notImplemented"), call(activity.installChannel, "isEnabled").replies);
    }

    @Test
    public void isAvailableAndIsEnabledFollowTheAdapter() {
        assertEquals(List.of(true), bluetooth("isEnabled").replies);
        shadowOf(adapter).setEnabled(false);
        // isEnabled reads the adapter on each call.
        assertEquals(List.of(false), bluetooth("isEnabled").replies);
        // isAvailable stays true with the adapter off, so it doesn't follow the enabled state.
        assertEquals(List.of(true), bluetooth("isAvailable").replies);
        assertEquals(List.of("notImplemented"), bluetooth("installApk").replies);
    }

    @Test
    public void requestEnableRepliesWhenTheAdapterTurnsOn() {
        // The adapter is already on, so the call is answered true at once.
        assertEquals(List.of(true), bluetooth("requestEnable").replies);

        shadowOf(adapter).setEnabled(false);
        Reply waiting = bluetooth("requestEnable");
        // With the adapter off there is no answer yet; the call waits while the enable prompt is
        // shown.
        assertEquals(List.of(), waiting.replies);
        ShadowActivity.IntentForResult prompt = screen.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.getAction());
        assertEquals(4201, prompt.requestCode);
        // A second request while the first waits is answered false at once.
        assertEquals(List.of(false), bluetooth("requestEnable").replies);

        shadowOf(adapter).setEnabled(true);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Sixty seconds is past the 45-second timeout, and the list holds just the one true, so
        // the timeout adds no second answer.
        later(60);
        assertEquals(List.of(true), waiting.replies);
    }

    @Test
    public void requestEnableEndsOnTheActivityResultOrTheTimeout() {
        shadowOf(adapter).setEnabled(false);
        Reply byTimeout = bluetooth("requestEnable");
        later(44);
        assertEquals(List.of(), byTimeout.replies);
        // At 44 s there is no answer and the 45th second brings false, so the wait lasts 45 s from
        // the call.
        later(1);
        assertEquals(List.of(false), byTimeout.replies);

        Reply byResult = bluetooth("requestEnable");
        shadowOf(adapter).setEnabled(true);
        ShadowActivity.IntentForResult prompt = screen.getNextStartedActivityForResult();
        // The user cancels, yet the adapter is on by then and the one answer is true, so the
        // answer follows the adapter, not the result code.
        screen.receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        later(60);
        assertEquals(List.of(true), byResult.replies);
    }

    @Test
    public void getBondedDevicesListsEachWithItsName() {
        BluetoothDevice named = adapter.getRemoteDevice(PAIRED);
        shadowOf(named).setName("Printer");
        shadowOf(named).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setBondedDevices(Set.of(named, adapter.getRemoteDevice(NEW)));
        // One map per bonded device, with name, address, bonded and type.
        List<?> devices = (List<?>) bluetooth("getBondedDevices").replies.get(0);
        assertEquals(2, devices.size());
        assertTrue(devices.contains(Map.of("name", "Printer", "address", PAIRED, "bonded", true, "type", 1)));
        // A device with no name shows as Unknown, and one with no type set shows as 0,
        // DEVICE_TYPE_UNKNOWN. NEW shows bonded true even though only PAIRED had its bond state
        // set.
        assertTrue(devices.contains(Map.of("name", "Unknown", "address", NEW, "bonded", true, "type", 0)));
    }

    @Test
    public void discoverySendsFoundDevicesAndItsEndToTheListener() {
        List<Object> events = new ArrayList<>();
        // Each event sent to the sink is added to events.
        dart.listen(activity.eventsChannel, events::add);
        assertEquals(List.of(true), bluetooth("startDiscovery").replies);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(PAIRED)));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // A found device comes as the bonded-list map plus event "device"; the end of discovery
        // comes as a map with only event "finished".
        assertEquals(List.of(
                Map.of("event", "device", "name", "Unknown", "address", PAIRED, "bonded", true, "type", 0),
                Map.of("event", "finished")), events);

        assertEquals(List.of(true), bluetooth("stopDiscovery").replies);
        // stopDiscovery answers true and actually stops the adapter's discovery.
        assertFalse(adapter.isDiscovering());
        // Neither this finished broadcast, sent after stopDiscovery, nor the one sent after the
        // listener cancels adds an event, so the count stays 2.
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        bluetooth("startDiscovery");
        dart.cancel(activity.eventsChannel);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(2, events.size());

        shadowOf(adapter).setEnabled(false);
        // With the adapter off, startDiscovery is an error OFF rather than false.
        assertEquals(List.of("error OFF"), bluetooth("startDiscovery").replies);
    }

    @Test
    public void shareFileSendsTheFileToTheBluetoothShareScreen() {
        assertEquals(List.of(true), bluetooth("shareFile", "path", apk, "subject", "Receipt").replies);
        // The share goes straight to the Bluetooth share screen as ACTION_SEND, with the file's
        // content URI, type and subject.
        Intent send = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", send.getComponent().getClassName());
        assertEquals(Uri.parse("content://online.torratra.pos.fileprovider/files/till.apk"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals(APK, send.getType());
        assertEquals("Receipt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // No address was given, so there is no device extra.
        assertFalse(send.hasExtra(BluetoothDevice.EXTRA_DEVICE));

        // With an address, the intent names that device.
        assertEquals(List.of(true), bluetooth("shareFile", "path", apk, "address", PAIRED).replies);
        assertEquals(PAIRED, screen.getNextStartedActivity().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class).getAddress());
        // A missing file gets false; a call with no path is an error.
        assertEquals(List.of(false), bluetooth("shareFile", "path", apk + ".gone").replies);
        assertEquals(List.of("error NO_PATH"), bluetooth("shareFile").replies);
    }

    @Test
    public void shareFileToDevicePairsFirstThenSends() {
        // An already bonded device is sent to at once.
        assertEquals(List.of(true), bluetooth("shareFileToDevice", "path", apk, "address", PAIRED).replies);
        assertEquals(PAIRED, screen.getNextStartedActivity().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class).getAddress());

        // setCreatedBond(true) makes createBond succeed for NEW, so the call waits for pairing.
        shadowOf(adapter.getRemoteDevice(NEW)).setCreatedBond(true);
        Reply pairing = bluetooth("shareFileToDevice", "path", apk, "address", NEW);
        shadowOf(adapter.getRemoteDevice("11:22:33:44:55:66")).setCreatedBond(true);
        // This address is set up like NEW, yet it gets false at once while NEW's pairing waits, so
        // only one pairing runs at a time.
        assertEquals(List.of(false), bluetooth("shareFileToDevice", "path", apk, "address", "11:22:33:44:55:66").replies);
        broadcast(bondedIntent(PAIRED));
        // A bond broadcast for another device doesn't end NEW's wait.
        assertEquals(List.of(), pairing.replies);
        broadcast(bondedIntent(NEW));
        later(20);
        // After NEW's bond broadcast and 20 s there is one true, and the file goes to NEW.
        assertEquals(List.of(true), pairing.replies);
        assertEquals(NEW, screen.getNextStartedActivity().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class).getAddress());

        Reply timedOut = bluetooth("shareFileToDevice", "path", apk, "address", NEW);
        later(12);
        // No bond broadcast comes this time, yet by 12 s the call has answered true.
        assertEquals(List.of(true), timedOut.replies);
        // A blank address is refused with the NO_PATH error.
        assertEquals(List.of("error NO_PATH"), bluetooth("shareFileToDevice", "path", apk, "address", " ").replies);
    }

    @Test
    public void settingsCallsOpenTheirScreens() {
        assertEquals(List.of(true), bluetooth("openBluetoothSettings").replies);
        assertEquals("android.settings.BLUETOOTH_SETTINGS", screen.getNextStartedActivity().getAction());
        assertEquals(List.of(true), bluetooth("openWifiSettings").replies);
        assertEquals("android.settings.WIFI_SETTINGS", screen.getNextStartedActivity().getAction());
        assertEquals(List.of(true), bluetooth("requestDiscoverable").replies);
        Intent discoverable = screen.getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // Discoverable mode is requested for 300 seconds.
        assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    }

    @Test
    public void webViewFinishesOnlyOnTheCloseBroadcast() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        broadcast(new Intent("open action"));
        // An open action leaves the web view running; the close action finishes it.
        assertFalse(web.isFinishing());
        broadcast(new Intent("close action"));
        assertTrue(web.isFinishing());
    }
}
