/*
 * Deferred Bluetooth share step, invoked with a BluetoothAdapter, that either sends the file
 * directly and answers the Flutter result, or passes the request with its target address to
 * MainActivity.pairAndShare.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import online.torratra.pos.MainActivity;

public final class BluetoothOperation implements Function1 {
    // 0 shares the file, pairing first when an address is given; any other value always pairs and shares.
    public final int variant;
    public final MainActivity activity;
    public final String address;
    public final String mimeType;
    public final String path;
    public final MethodChannel.Result result;
    public final String subject;

    /**
     * The constructor chosen sets the variant: this one, with the address first, builds variant 0.
     */
    public BluetoothOperation(String address, MethodChannel.Result result, MainActivity activity, String path, String mimeType, String subject) {
        this.variant = 0;
        this.address = address;
        this.result = result;
        this.activity = activity;
        this.path = path;
        this.mimeType = mimeType;
        this.subject = subject;
    }

    /**
     * This constructor, with the activity first, builds variant 1, the form used when a target
     * address must be given.
     */
    public BluetoothOperation(MainActivity activity, String path, String mime, String subject, String address, MethodChannel.Result result) {
        this.variant = 1;
        this.activity = activity;
        this.address = address;
        this.path = path;
        this.mimeType = mime;
        this.subject = subject;
        this.result = result;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unit is returned to meet the Function1 contract, so the caller gets no value back.
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        BluetoothAdapter adapter = (BluetoothAdapter) obj;
        switch (variant) {
            case 0:
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                // A null or blank address sends without a target and answers at once with what
                // sendFileViaBluetooth returns; a nonblank one passes the result on to
                // pairAndShare instead of answering here.
                if (address == null || StringsKt.isBlank(address)) {
                    result.success(mainActivity.sendFileViaBluetooth(adapter, path, mimeType, subject, null));
                    return unit;
                } else {
                    mainActivity.pairAndShare(adapter, path, mimeType, subject, address, result);
                    return unit;
                }
            default:
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                mainActivity.pairAndShare(adapter, path, mimeType, subject, address, result);
                return unit;
        }
    }
}
