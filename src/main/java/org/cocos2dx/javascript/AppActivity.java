package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: sets up tzUtils first (DTEventTrack reads its country code and device id),
 * then the SDKs.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super first, so the activity is set up before any SDK sees it.
        super.onCreate(savedInstanceState);
        tzUtils.getInstance().init(this);
        SDKWrapper.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered SDK class gets every result, whatever its request code.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
