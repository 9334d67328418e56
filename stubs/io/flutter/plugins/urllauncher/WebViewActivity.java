// Stand-in for the url_launcher plugin's web view screen: it shows no page, and like the
// plugin's screen it finishes when the "close action" broadcast arrives.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import bluetooth.BluetoothEventReceiver;

public class WebViewActivity extends Activity {
    private final BluetoothEventReceiver closeReceiver = new BluetoothEventReceiver(this, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("close action");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
