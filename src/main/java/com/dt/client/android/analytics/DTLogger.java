/*
 * Writes debug and error messages to Logcat, but only while DTConstant.developMode is true; a null
 * message is logged as the text "null" instead of being passed through.
 */
package com.dt.client.android.analytics;

import android.util.Log;

public class DTLogger {
        /**
         * 打印日志
         *
         * @param TAG     String
         * @param message String
         */
        public static void logError(String TAG, String message) {
            if (!DTConstant.developMode) {
                return;
            }
            if (message == null) {
                Log.e(TAG, "null");
                return;
            }
            Log.e(TAG, message);
        }


        /**
         * 打印日志
         *
         * @param TAG     String
         * @param message String
         */
        public static void logWrite(String TAG, String message) {
            // Same gating and null handling as logError, at debug level.
            if (!DTConstant.developMode) {
                return;
            }
            if (message == null) {
                Log.d(TAG, "null");
                return;
            }
            Log.d(TAG, message);
        }
}
