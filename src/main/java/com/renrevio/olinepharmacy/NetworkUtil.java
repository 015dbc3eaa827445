/*
 * Reports whether the device currently has an active network that is in the connected state.
 */
package com.renrevio.olinepharmacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    //true when the active network is connected
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false instead of a NullPointerException.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
