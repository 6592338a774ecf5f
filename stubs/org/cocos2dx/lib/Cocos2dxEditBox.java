// Stand-in for the Cocos engine's edit box: only the layout that the game adjusts, a button layout
// inside a parent RelativeLayout in the activity's frame.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Cocos2dxEditBox {
    private static Cocos2dxEditBox sThis = null;
    private RelativeLayout mButtonLayout = null;

    public Cocos2dxEditBox(Activity context, FrameLayout layout) {
        RelativeLayout editLayout = new RelativeLayout(context);
        mButtonLayout = new RelativeLayout(context);
        editLayout.addView(mButtonLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(editLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sThis = this;
    }
}
