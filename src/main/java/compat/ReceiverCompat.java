/*
 * Both methods make the same call, registering the receiver with RECEIVER_EXPORTED so that
 * broadcasts sent from outside the app reach it; only the method names tell discovery and
 * state-change registrations apart.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registrations from API 33 on. The broadcasts come from the Bluetooth stack, another app, so the
 * receivers are exported.
 */
public final class ReceiverCompat {
    public static void registerForDiscovery(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void registerForStateChanges(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
