/*
 * Declares the contract for a client that connects and disconnects, reports whether it is ready,
 * connected or connecting, and exposes its features, scopes, account name, minimum APK version and
 * listener registration.
 */
package api;

import callbacks.CallbackHolder;

import com.google.android.gms.common.Feature;

import common.ConnectionListener;
import common.PermissionRequest;

import java.util.Set;

public interface ApiClient {
    Feature[] getAvailableFeatures();

    void disconnect();

    boolean isReady();


    boolean isConnected();

    void registerListener(ConnectionListener connectionListener);

    Set getScopes();

    void connect();

    String getAccountName();

    void setAccountName(String accountName);

    void checkCallback(CallbackHolder callbackHolder);

    boolean isConnecting();

    void requestPermissions(PermissionRequest permissionRequest, Set set);

    int getMinApkVersion();
}
