package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Base of the SDK classes that SDKWrapper registers: keeps the context given to init and has an
 * empty body for each lifecycle call handed on to the SDKs.
 */
public abstract class SDKClass {
    /**
     * Null until init runs.
     */
    private Context mainActive = null;

    /**
     * A subclass that overrides init must call super, or getContext stays null.
     */
    public void init(Context context) {
        this.mainActive = context;
    }

    public Context getContext() {
        return this.mainActive;
    }

    /**
     * The lifecycle methods have empty bodies, so a subclass overrides only the calls it needs.
     */
    public void setGLSurfaceView(GLSurfaceView view) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}

    public void onRestart() {}

    public void onStop() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onStart() {}
}
