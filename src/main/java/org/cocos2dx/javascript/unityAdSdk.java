/*
 * Connects Unity Ads to the Cocos script layer through a single instance registered with
 * SDKWrapper. Static entry points look up that instance and forward to private methods, doing
 * nothing (or returning false) when it is absent. initSdk must come first: it stores the placement
 * id, initializes the SDK and requests the first ad. Load and show listeners update the shared
 * _isReady flag and report each outcome to script. After a show fails or completes, the next ad is
 * requested, so one ad is kept preloaded.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class unityAdSdk extends SDKClass {

    /**
     * Stays null until _initSdk runs, and it is not set if the SDK was already initialized, so
     * load and show depend on initSdk having run first.
     */
    private String _placementId;

    /**
     * Written from SDK callbacks and read by callers, hence volatile. It is true only between a
     * successful load and the next _playAd or load failure.
     */
    private volatile Boolean _isReady = false;

    /**
     * With no registered instance this logs and returns, so the SDK is never initialized and every
     * later call does nothing.
     */
    public static void initSdk(String sdkToken, String placementId, boolean debug) {
        unityAdSdk instance = (unityAdSdk) SDKWrapper.getInstance().findSdk(unityAdSdk.class);
        if (instance == null) {
            Log.d("unityAdSdk", "unityAdSdk not find");
            return;
        }
        instance._initSdk(sdkToken, placementId, debug);
    }

    public static boolean isAdReady() {
        unityAdSdk instance = (unityAdSdk) SDKWrapper.getInstance().findSdk(unityAdSdk.class);
        if (instance == null)
            return false;
        return instance._isAdReady();
    }

    public static void loadAd() {
        unityAdSdk instance = (unityAdSdk) SDKWrapper.getInstance().findSdk(unityAdSdk.class);
        if (instance == null)
            return;
        instance._loadAd();
    }

    public static void playAd() {
        unityAdSdk instance = (unityAdSdk) SDKWrapper.getInstance().findSdk(unityAdSdk.class);
        if (instance == null)
            return;
        instance._playAd();
    }

    private void _initSdk(String sdkToken, String placementId, boolean debug) {
        // A repeat call returns here, so a second call with a different placement id does not
        // change _placementId.
        if (UnityAds.isInitialized()) return;
        _placementId = placementId;
        UnityAds.initialize(getContext(), sdkToken, debug, _initListener);
        // The load is requested right after initialize, without waiting for
        // onInitializationComplete.
        _loadAd();
    }

    private boolean _isAdReady() {
        return _isReady;
    }

    private void _loadAd() {
        // Only a finished load blocks this. While a load is still pending, each call issues
        // another UnityAds.load.
        if (_isReady) return;
        UnityAds.load(_placementId, _loadListener);
    }

    private void _playAd() {
        // Cleared before showing so isAdReady reports false during playback and the _loadAd after
        // the show is not skipped by the guard.
        _isReady = false;
        // The cast requires the SDKClass context to be an Activity.
        UnityAds.show((Activity) getContext(), _placementId, _showListener);
    }

    /**
     * Only logs, so an initialization failure leaves _isReady false and script gets no callback.
     */
    private IUnityAdsInitializationListener _initListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            Log.d("init", "success");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
            Log.d("init", s);
        }
    };

    private IUnityAdsLoadListener _loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            _isReady = true;
            Log.d("unitAdSdk", "onUnityAdsAdLoaded");
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("unityAdSdk.onAdLoaded(true)");
                        }
                    }
            );
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            Log.d("unitAdSdk", "onUnityAdsFailedToLoad");
            _isReady = false;
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("unityAdSdk.onAdLoaded(false)");
                        }
                    }
            );
        }
    };

    private IUnityAdsShowListener _showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            Log.e("unitAdSdk", "onUnityAdsShowFailure");
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("unityAdSdk.onAdPlayFail()");
                        }
                    }
            );
            // _isReady was already cleared in _playAd, so this reload is not skipped.
            _loadAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            Log.d("unitAdSdk", "onUnityAdsShowStart");
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Sent when playback starts, before the ad finishes.
                            Cocos2dxJavascriptJavaBridge.evalString("unityAdSdk.onAdPlaySuccess()");
                        }
                    }
            );
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            Log.d("unitAdSdk", "onUnityAdsShowClick");
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("unityAdSdk.onAdClick()");
                        }
                    }
            );
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            Log.d("unitAdSdk", "onUnityAdsShowComplete");
            ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // %b is wrapped in quotes, so script receives a string, not a boolean.
                            // For example, a COMPLETED state evaluates onAdComplete('true'), and
                            // any other state evaluates onAdComplete('false').
                            Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, "unityAdSdk.onAdComplete('%b')",
                                    unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED));
                        }
                    }
            );
            // Preloads the next ad after each completed show.
            _loadAd();
        }
    };
}
