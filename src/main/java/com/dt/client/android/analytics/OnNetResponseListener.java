package com.dt.client.android.analytics;

/**
 * Callbacks are invoked from the Volley response threads.
 */
interface OnNetResponseListener {
    //push data success,return number of events pushed
    void onPushSuccess(int dbIdListSize);

    //push data failed
    void onPushFailed();

    //push failed
    void onPushError(int errorNo);
}
