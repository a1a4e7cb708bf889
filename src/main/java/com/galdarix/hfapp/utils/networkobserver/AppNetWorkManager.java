/*
 * Process-wide singleton that takes its connection type from the active network at init, then
 * keeps it current through the default-network callback. init is meant for startup, and each call
 * registers another callback. Until init runs, or when the connectivity service is unavailable,
 * getNetType reports NONE.
 */
package com.galdarix.hfapp.utils.networkobserver;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Watches the device's connection from app start and keeps its current type.
 */
public class AppNetWorkManager {
    private static final AppNetWorkManager instance = new AppNetWorkManager();
    /**
     * volatile because the callback writes it on a connectivity thread while readers may be on any
     * thread.
     */
    private volatile NetType netType = NetType.NONE;

    public static AppNetWorkManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        netType = typeOf(manager.getNetworkCapabilities(manager.getActiveNetwork()));
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                netType = typeOf(capabilities);
            }

            @Override
            public void onLost(Network network) {
                // Losing the default network resets the type to NONE until onCapabilitiesChanged
                // reports a new one.
                netType = NetType.NONE;
            }
        });
    }

    public NetType getNetType() {
        return netType;
    }

    /**
     * Wi-Fi is checked first, so a network with both transports counts as WIFI. Any other
     * transport maps to AUTO, and null capabilities map to NONE.
     */
    private static NetType typeOf(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return NetType.NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetType.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetType.CMNET;
        }
        return NetType.AUTO;
    }
}
