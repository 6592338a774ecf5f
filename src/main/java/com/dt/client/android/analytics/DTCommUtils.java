/*
 * Resolves the event database file name: the configured DTConstant.dbName, or "dt_event.db" when
 * that is null or empty.
 */
package com.dt.client.android.analytics;

import android.text.TextUtils;

public class DTCommUtils {

    public static String getDBName() {
        if (!TextUtils.isEmpty(DTConstant.dbName)) {
            return DTConstant.dbName;
        } else {
            return "dt_event.db";
        }
    }

}
