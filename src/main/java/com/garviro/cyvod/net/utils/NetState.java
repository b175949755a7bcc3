/*
 * Reports whether the active network is connected, and whether that connection is Wi-Fi, from
 * ConnectivityManager's active network info.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：是否联网，当前连接是否为wifi
 */
public class NetState {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * true 表示当前连接为wifi
     */
    public static boolean getConnectedType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Gives false when there is no active network, when it is not connected, or when its type
        // is anything other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeInfo(Context context) {
        // Returns null when no network is active; both callers check for it.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
