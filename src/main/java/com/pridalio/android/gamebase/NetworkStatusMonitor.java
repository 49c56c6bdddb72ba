/*
 * Singleton wrapper around a NetworkManager that is created in start(context). Before start, each
 * getter logs an error and returns a fallback: TYPE_NOT, null or false. Each status change
 * reported by the manager is forwarded to the global observer manager as "network" ObserverData,
 * with the status as code and a readable type name as message.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

final class NetworkStatusMonitor {
    private static class InstanceHolder {
        private static final NetworkStatusMonitor INSTANCE = new NetworkStatusMonitor();
    }

    public static NetworkStatusMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NetworkManager networkManager;
    NetworkManager.OnStatusChangedListener statusListener;

    private NetworkStatusMonitor() {
        // Built once, so every start hands the same callback object to its new manager.
        statusListener = this::onNetworkStatusChanged;
    }

    public void start(Context context) {
        // Each call replaces the previous manager. The old one is no longer referenced here but is
        // not explicitly torn down.
        networkManager = new NetworkManager(context);
        networkManager.setOnStatusChangedListener(statusListener);
    }

    public int getNetworkType() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return NetworkManager.TYPE_NOT;
        }

        return networkManager.getNetworkType();
    }

    @Nullable
    public String getNetworkName() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return null;
        }

        return networkManager.getNetworkTypeName();
    }

    public boolean isConnected() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return false;
        }

        return networkManager.isConnected();
    }

    private void onNetworkStatusChanged(int networkStatus) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + networkStatus + ")");
        // Uses the manager's current connectivity, not the networkStatus argument, to choose the
        // log line.
        if (isConnected()) {
            Logger.v("GamebaseNetworkManager", "Network was connected");
        } else {
            Logger.v("GamebaseNetworkManager", "Network was disconnected");
        }
        ObserverData observerData = new ObserverData.Builder("network")
                .setCode(networkStatus)
                .setMessage(networkTypeName(networkStatus))
                .build();

        GamebaseObserverManager observer = GamebaseObserverManager.getInstance();
        observer.notifyObservers(observerData);
    }

    private String networkTypeName(int networkType) {
        String typeName;

        // Example: TYPE_WIFI gives "wifi". Any value other than the three listed types gives
        // "undefined".
        switch (networkType) {
            case NetworkManager.TYPE_MOBILE:
                typeName = "mobile";
                break;
            case NetworkManager.TYPE_WIFI:
                typeName = "wifi";
                break;
            case NetworkManager.TYPE_ANY:
                typeName = "any";
                break;
            default:
                typeName = "undefined";
                break;
        }
        return typeName;
    }
}
