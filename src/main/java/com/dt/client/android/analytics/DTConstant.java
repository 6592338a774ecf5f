/*
 * Process-wide SDK settings and identity values kept in static fields; the Builder setters in
 * DTEventManager write them, and the logger, the push scheduling and the database-name lookup read
 * them.
 */
package com.dt.client.android.analytics;

class DTConstant {
    public final static String TAG = "DTEvent-->";
    static volatile boolean isDestroyed = false;
    static volatile boolean developMode = true;
    /**
     * Turns event pushing off while true; off by default.
     */
    static volatile boolean SWITCH_OFF = false;
    static String pushUrl = "http://events.example:9230/report/log";
    static int pushLimitNum = 100;
    static int pushTime = 10; //单位分钟
    static int pushAccumulationNum = 10;


    static long userId;
    static String countryCode;
    static String deviceId;
    static String idfa;
    static String appName;
    static String isp;
    static long initTime;
    static String dbName;
}
