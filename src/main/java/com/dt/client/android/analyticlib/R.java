package com.dt.client.android.analyticlib;

public final class R {
    private R() {}
}
