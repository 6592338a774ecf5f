/*
 * Holds one list of SDK objects, built by init, and passes calls on to them. The instance methods
 * hand the context and activity results to every SDK. The static methods pick the SDKs that
 * implement EventTrackInterface or AccountInterface and call each one in list order. Nothing
 * reaches an SDK until init has run, because the list starts empty.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.EventTrackInterface;
import org.cocos2dx.javascript.service.SDKClass;

/**
 * Creates and holds the SDK classes; the script reaches the SDKs without static methods of their
 * own through the static methods here.
 */
public class SDKWrapper {
    /**
     * Created by the first getInstance call.
     */
    private static SDKWrapper mInstace = null;
    private Context mainActive = null;
    private List<SDKClass> sdkClasses = new ArrayList<SDKClass>();

    public static SDKWrapper getInstance() {
        if (mInstace == null) {
            mInstace = new SDKWrapper();
        }
        return mInstace;
    }

    public void init(Context context) {
        this.mainActive = context;
        // A fresh list on each call, so a second init replaces the old SDK objects instead of
        // adding duplicates.
        sdkClasses = new ArrayList<SDKClass>();
        // This order is the order of the init calls and of every broadcast below, so DTEventTrack
        // is set up first.
        sdkClasses.add(new DTEventTrack());
        sdkClasses.add(new GoogleSDK());
        sdkClasses.add(new facebookSdk());
        sdkClasses.add(new googlePaySdk());
        sdkClasses.add(new unityAdSdk());
        for (SDKClass sdk : sdkClasses) {
            sdk.init(context);
        }
    }

    public Context getContext() {
        return this.mainActive;
    }

    /**
     * Matches only the exact runtime class, so a subclass of sdkClass is not found; returns null
     * when nothing matches.
     */
    public SDKClass findSdk(Class<?> sdkClass) {
        for (SDKClass sdk : sdkClasses) {
            if (sdk.getClass() == sdkClass) {
                return sdk;
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each tracking SDK gets the id in registration order; before init there is no SDK to receive
     * it.
     */
    public static void setUserId(String userId) {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof EventTrackInterface) {
                ((EventTrackInterface) sdk).setUserId(userId);
            }
        }
    }

    public static void trackEvent(String category, String action, String label) {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof EventTrackInterface) {
                ((EventTrackInterface) sdk).trackEvent(category, action, label);
            }
        }
    }

    /**
     * value is boxed and passed on as is, null included.
     */
    public static void trackEvent1(String category, String action, String label, Integer value) {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof EventTrackInterface) {
                ((EventTrackInterface) sdk).trackEvent1(category, action, label, value);
            }
        }
    }

    public static void trackEvent2(String category, String action, String label, Integer value, String customData) {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof EventTrackInterface) {
                ((EventTrackInterface) sdk).trackEvent2(category, action, label, value, customData);
            }
        }
    }

    /**
     * Sent to every SDK that implements AccountInterface, in registration order.
     */
    public static void signIn() {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof AccountInterface) {
                ((AccountInterface) sdk).signIn();
            }
        }
    }

    public static void signOut() {
        for (SDKClass sdk : getInstance().sdkClasses) {
            if (sdk instanceof AccountInterface) {
                ((AccountInterface) sdk).signOut();
            }
        }
    }
}
