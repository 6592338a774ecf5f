/*
 * Central entry point of the event SDK: a Builder stores configuration into DTConstant, then
 * start() runs init and registers activity lifecycle callbacks on the application. The callbacks
 * count started activities and mark the app as backgrounded when the count reaches zero, which
 * triggers an immediate push through DTPushEventService. On return to the foreground, the failure
 * count and the time since the last push decide whether to push again. The singleton holds that
 * counter, the background flag, the last push time and the failure count, and cancel or destroy
 * reset hasInit so init can run again.
 */
package com.dt.client.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dt.client.android.analytics.exception.EventException;

/**
 * 事件统计总类
 */
public class DTEventManager {
    private static volatile DTEventManager sInstance;
    private Application app;
    //已注册生命周期回调的 application
    private Application callbackApp;
    /**
     * Guards init against repeated calls; cleared by cancelEventPush and destoryEventService.
     */
    public boolean hasInit = false;
    private boolean isRunInBackground = false;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means none is
     * visible.
     */
    private int appCount = 0;
    //上一次push事件的时间
    private long lastTimePushEvent = System.currentTimeMillis();
    /**
     * Read by checkNeedPushEvent: a value of 1 or 2 triggers an immediate retry on returning to
     * the foreground.
     */
    private int pushEventFailTimes = 0;

    /**
     * return DTEventManager 实例
     */
    public static DTEventManager getInstance() {
        if (sInstance == null) {
            synchronized (DTEventManager.class) {
                if (sInstance == null) {
                    sInstance = new DTEventManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 程序初始化设置
     */
    public void init(Application app, boolean developMode) {

        if (app == null) {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager application==null!");
            // Only reachable from a direct call, since Builder.start returns early on a null
            // application.
            throw new EventException("DTEventManager init application is null");
        }
        if (hasInit) {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager 已经初始化init(),请勿重复操作!!!!!!");
            return;
        }

        // Resets isDestroyed so a service destroyed earlier can be initialized again.
        this.hasInit = true;
        DTConstant.isDestroyed = false;
        DTConstant.developMode = developMode;
        DTConstant.initTime = System.currentTimeMillis();
        this.app = app;
        DTLogger.logWrite(DTConstant.TAG, " DTEventManager run  on thread-->" + Thread.currentThread().getName());
        DTLogger.logWrite(DTConstant.TAG, "----DTEvent sdk init  success!----");
    }


    public static class Builder {

        private Application application;

        /**
         * Snapshot of the global flag at construction; it reaches DTConstant only when start()
         * calls init.
         */
        private boolean DEVELOP_MODE = DTConstant.developMode;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebug(boolean developMode) {
            this.DEVELOP_MODE = developMode;
            return this;
        }

        /**
         * Unlike setDebug, this and the other setters write DTConstant immediately, before start()
         * runs, and keep their effect even if start() later returns early.
         */
        public Builder setUserId(long userId) {
            DTConstant.userId = userId;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            DTConstant.countryCode = countryCode;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            DTConstant.deviceId = deviceId;
            return this;
        }

        public Builder setIdfa(String idfa) {
            DTConstant.idfa = idfa;
            return this;
        }

        public Builder setAppName(String appName) {
            DTConstant.appName = appName;
            return this;
        }

        public Builder setDbName(String dbName) {
            DTConstant.dbName = dbName;
            return this;
        }

        public Builder setPushUrl(String pushUrl) {
            DTConstant.pushUrl = pushUrl;
            return this;
        }

        public Builder setIsp(String isp) {
            DTConstant.isp = isp;
            return this;
        }

        public Builder setPushLimitNum(int pushLimitNum) {
            DTConstant.pushLimitNum = pushLimitNum;
            return this;
        }

        public Builder setPushTime(int pushTime) {
            DTConstant.pushTime = pushTime;
            return this;
        }

        public Builder setPushAccumulationNum(int pushAccumulationNum) {
            DTConstant.pushAccumulationNum = pushAccumulationNum;
            return this;
        }

        public void start() {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager.Builder#start() ");
            if (application == null) {
                DTLogger.logWrite(DTConstant.TAG, " DTEventManager.Builder#start() application:不能为空!");
                return;
            }
            DTEventManager.getInstance().init(application, DEVELOP_MODE);
            // Runs after init so app is set; initBackgroundCallBack registers once per application,
            // so a second start() does not count each transition twice.
            DTEventManager.getInstance().initBackgroundCallBack();
        }
    }

    /**
     * 初始化后台回调
     */
    private void initBackgroundCallBack() {
        // Skips registration before init sets app, and for an application that is already
        // registered.
        if (app == null || app == callbackApp) {
            return;
        }
        callbackApp = app;
        DTLogger.logWrite(DTConstant.TAG, " initBackgroundCallBack");
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityStopped appCount " + appCount);
                // For example, two started activities followed by two stops bring the count from 2
                // to 0, and only the second stop calls leaveApp.
                if (appCount == 0) {
                    leaveApp();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityStarted appCount" + appCount);
                // Only the first start after a leaveApp sees the flag; back2App clears it, so
                // later starts do not call it.
                if (isRunInBackground) {
                    back2App();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    private void leaveApp() {
        isRunInBackground = true;
        DTLogger.logWrite(DTConstant.TAG, " isRunInBackground 进入后台 ");

        // Pushes on every move to the background, regardless of the failure count or the elapsed
        // time.
        DTPushEventService.getSingleInstance().executePushEvent();
    }

    private void back2App() {
        isRunInBackground = false;
        DTLogger.logWrite(DTConstant.TAG, " isRunInBackground 从后台回到前台 ");
        checkNeedPushEvent();
    }

    /**
     * 发送日志
     */
    public static void pushEvent() {
        DTPushEventService.getSingleInstance().executePushEvent();
    }


    /**
     * 检查是否需要push事件;
     */
    private void checkNeedPushEvent() {
        //如果上次失败次数在1到2之间 立即重新发送事件
        if (pushEventFailTimes > 0 && pushEventFailTimes < 3) {
            DTLogger.logWrite(DTConstant.TAG, " 上次汇报失败重新汇报事件 ");
            pushEvent();
            return;
        }
        //近pushTime分钟内没有push
        if (System.currentTimeMillis() - lastTimePushEvent > DTConstant.pushTime * 60 * 1000) {
            DTLogger.logWrite(DTConstant.TAG, " 定期汇报事件 ");
            pushEvent();
            return;
        }
    }

    /**
     * 取消事件push服务
     */
    public void cancelEventPush() {
        hasInit = false;
        // Leaves isDestroyed unchanged, unlike destoryEventService; both stop the push service and
        // allow a later init.
        DTPushEventService.getSingleInstance().stopEventService();
        DTLogger.logWrite(DTConstant.TAG, " ----DTEvent sdk is cancelEventPush---");
    }

    /**
     * 销毁处理
     */
    public void destoryEventService() {
        hasInit = false;
        DTConstant.isDestroyed = true;
        DTPushEventService.getSingleInstance().stopEventService();
        DTLogger.logWrite(DTConstant.TAG, " ----DTEvent sdk is destoryEventService!---");
    }

    public long getLastTimePushEvent() {
        return lastTimePushEvent;
    }

    public void setLastTimePushEvent(long lastTimePushEvent) {
        this.lastTimePushEvent = lastTimePushEvent;
    }

    public void addPushEventFailTimes() {
        pushEventFailTimes += 1;
    }

    public void clearPushEventFailTimes() {
        this.pushEventFailTimes = 0;
    }


    /**
     * Throws until init has stored an application.
     */
    public Context getContext() {
        if (app == null) {
            throw new EventException("请先在application中实例化DTEventManager");
        }
        return app;
    }
}
