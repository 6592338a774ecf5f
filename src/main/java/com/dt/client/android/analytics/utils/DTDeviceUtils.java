/*
 * Static helpers over a Context. They report whether a network is connected, read the app's
 * package name and version from PackageManager, and keep a long event index in a private
 * SharedPreferences file.
 */
package com.dt.client.android.analytics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DTDeviceUtils {
    private static final String PREFS_NAME = "dt_event_prefs";
    private static final String KEY_INDEX = "event_index";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the result is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package can't be found, the name is an empty string and the code below is 0,
        // instead of an exception.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the index of the last event, 0 before the first one
     */
    public static long getIndex(Context context) {
        // Returns 0 until saveIndex has stored a value.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_INDEX, 0);
    }

    public static void saveIndex(long index, Context context) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a later getIndex in this process sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_INDEX, index).apply();
    }
}
