/*
 * Process-wide singleton that reports whether the device has an active network; initialize must be
 * called with a Context before isConnected, which reads mContext to reach the connectivity
 * service.
 */
package com.renreria.coredps.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
    private Context mContext;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NetworkManager ourInstance = new NetworkManager();

    public static NetworkManager getInstance() {
        return ourInstance;
    }

    private NetworkManager() {
    }

    // =============================================================================================
    // Public methods
    // =============================================================================================

    public void initialize(Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True when the active network is connected or still connecting; with no active network
        // getActiveNetworkInfo gives null, which yields false.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
}
