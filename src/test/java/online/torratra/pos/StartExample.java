/*
 * Copies the file named by the example.file property into the activity's files folder, then makes
 * five channel calls and prints each answer as method: answer. It sets up like MainActivityTest
 * but bonds no device and asserts nothing. So it passes whatever MainActivity answers and fails
 * only in setup, for example on a missing property or file.
 */
package online.torratra.pos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches MainActivity and plays the Dart side once, printing each reply.
 * Run by name only: mvn -q test -Dtest=StartExample -Dexample.file=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // On a phone the user grants these and switches Bluetooth on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

        // The Dart side keeps the files it installs and shares in the app's own folder.
        File named = new File(System.getProperty("example.file"));
        // Only the file's name is kept, so the copy lands in the files folder; MainActivityTest
        // shows that a file outside it gets false.
        File file = new File(activity.getFilesDir(), named.getName());
        // With no copy options, this throws if a file of that name is already there.
        Files.copy(named.toPath(), file.toPath());

        // Passes null as arguments, whereas MainActivityTest's helper always passes a map.
        call(dart, activity.bluetoothChannel, "isAvailable", null);
        call(dart, activity.bluetoothChannel, "isEnabled", null);
        call(dart, activity.bluetoothChannel, "getBondedDevices", null);
        call(dart, activity.installChannel, "installApk", Map.of("path", file.getPath()));
        // No address is given, so the share screen opens without a device extra, as in
        // MainActivityTest.
        call(dart, activity.bluetoothChannel, "shareFile", Map.of("path", file.getPath()));
    }

    static void call(DartExecutor dart, String channel, String method, Object arguments) {
        dart.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // Prints, for example, isEnabled: true.
                System.out.println(method + ": " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(method + ": error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + ": not implemented");
            }
        });
        // Idling runs what the handler posted for now; an answer still waiting on a timeout never
        // prints, since the clock isn't moved.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
