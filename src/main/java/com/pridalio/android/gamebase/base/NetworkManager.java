package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * The device's active network, from ConnectivityManager. Types: 0 mobile, 1 wifi, 2 any other
 * connected network, -1 none. Needs ACCESS_NETWORK_STATE.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";

    public static final int TYPE_NOT = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ANY = 2;

    /**
     * Told the new type (one of the codes above) each time the active network's type changes.
     */
    public interface OnStatusChangedListener {
        void onChangedStatus(int networkType);
    }

    /** The newest manager's callback: a new manager (a later initialize) unregisters it. */
    private static ConnectivityManager.NetworkCallback registeredCallback;

    private final ConnectivityManager connectivityManager;
    private volatile OnStatusChangedListener listener;
    private int lastNetworkType;

    public NetworkManager(@NonNull Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        lastNetworkType = getNetworkType();

        final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                onNetworkChanged();
            }

            @Override
            public void onLost(@NonNull Network network) {
                onNetworkChanged();
            }
        };
        try {
            synchronized (NetworkManager.class) {
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
                final ConnectivityManager.NetworkCallback previous = registeredCallback;
                registeredCallback = callback;
                if (previous != null) {
                    connectivityManager.unregisterNetworkCallback(previous);
                }
            }
        } catch (RuntimeException e) {
            // Without ACCESS_NETWORK_STATE the getters still answer; no changes are reported.
            Logger.w(TAG, "Cannot watch network changes: " + e.getMessage());
        }
    }

    public void setOnStatusChangedListener(@Nullable OnStatusChangedListener listener) {
        this.listener = listener;
    }

    private void onNetworkChanged() {
        final int networkType = getNetworkType();
        synchronized (this) {
            if (networkType == lastNetworkType) {
                return;
            }
            lastNetworkType = networkType;
        }
        final OnStatusChangedListener current = listener;
        if (current != null) {
            current.onChangedStatus(networkType);
        }
    }

    public int getNetworkType() {
        return getNetworkType(connectivityManager);
    }

    /**
     * "mobile", "wifi" or "any"; null with no connected network.
     */
    @Nullable
    public String getNetworkTypeName() {
        return typeName(getNetworkType());
    }

    public boolean isConnected() {
        return getNetworkType() != TYPE_NOT;
    }

    /**
     * The name of the active network's type, as getNetworkTypeName gives it; null without a
     * context or a connected network.
     */
    @Nullable
    public static String getNetworkName(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return typeName(getNetworkType(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)));
    }

    @SuppressWarnings("deprecation")
    private static int getNetworkType(@Nullable ConnectivityManager manager) {
        if (manager == null) {
            return TYPE_NOT;
        }
        final NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            Logger.w(TAG, "Cannot read the active network: " + e.getMessage());
            return TYPE_NOT;
        }
        if (info == null || !info.isConnected()) {
            return TYPE_NOT;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            default:
                return TYPE_ANY;
        }
    }

    @Nullable
    private static String typeName(int networkType) {
        switch (networkType) {
            case TYPE_MOBILE:
                return "mobile";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_ANY:
                return "any";
            default:
                return null;
        }
    }
}
