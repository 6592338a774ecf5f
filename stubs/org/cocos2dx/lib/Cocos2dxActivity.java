// Stand-in for the Cocos engine's Cocos2dxActivity: there is no GL view here, only a plain content frame.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        Cocos2dxHelper.init(this);
        new Cocos2dxEditBox(this, mFrameLayout);
    }

    // There is no GL thread in this stand-in: the runnable runs on the UI thread.
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
