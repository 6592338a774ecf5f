/*
 * Moves event pushes off the caller's thread: each request becomes a Message that is posted with a
 * 500 ms delay to a lazily started HandlerThread. what = 1 carries one event and calls
 * DTPushTask.pushEvent, and what = 2 calls DTPushTask.pushEventList for a batch.
 * DTConstant.SWITCH_OFF is checked both when a message is queued and when it is handled.
 * stopEventService ends the thread, and the next push starts a new one.
 */
package com.dt.client.android.analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dt.client.android.analytics.bean.DTEventBean;

/**
 * 在单独的 HandlerThread 中执行事件上报任务
 */
class DTPushEventService {
    private static DTPushEventService pushService;

    /**
     * Null until the first push and again after stopEventService; it is always set together with
     * the thread below.
     */
    private Handler mPushEventHandler;
    private HandlerThread mPushEventHandlerThread;

    private DTPushEventService() {

    }

    public static DTPushEventService getSingleInstance() {
        if (pushService == null) {
            synchronized (DTPushEventService.class) {
                if (pushService == null) {
                    pushService = new DTPushEventService();
                }
            }
        }
        return pushService;
    }

    /**
     * execute push task for a single event
     */
    public synchronized void executePushEvent(DTEventBean dtEventBean) {
        //the switch can turn event pushing off
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }
        Message msg;
        // Before the thread exists there is no handler to obtain a pooled message from, so a plain
        // Message is built.
        if (mPushEventHandler != null) {
            msg = mPushEventHandler.obtainMessage();

        } else {
            msg = new Message();
        }
        msg.obj = dtEventBean;
        // Code 1 tells PushEventHandler that obj holds a single event.
        msg.what = 1;
        startPushEvent(msg);
    }

    /**
     * execute push task
     */
    public synchronized void executePushEvent() {
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }
        Message msg;
        if (mPushEventHandler != null) {
            msg = mPushEventHandler.obtainMessage();
        } else {
            msg = new Message();
        }
        // Code 2 asks for a batch push; no payload is needed.
        msg.what = 2;
        startPushEvent(msg);
    }


    class PushEventHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // The switch is read again here because it may change during the 500 ms delay.
            if (DTConstant.SWITCH_OFF) {
                DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
                return false;
            }
            // Codes other than 1 and 2 are ignored.
            switch (msg.what) {
                case 1:
                    DTPushTask.pushEvent((DTEventBean) msg.obj);
                    break;
                case 2:
                    DTPushTask.pushEventList();
                    break;
            }
            return false;
        }
    }

    public synchronized void startPushEvent(Message msg) {
        if (mPushEventHandlerThread == null) {
            mPushEventHandlerThread = new HandlerThread("push event thread");
            mPushEventHandlerThread.start();
            // The callback runs on the new thread's looper, so every DTPushTask call happens off
            // the caller's thread.
            mPushEventHandler = new Handler(mPushEventHandlerThread.getLooper(), new PushEventHandler());
        }
        // Each push waits 500 ms on the looper, and messages run one at a time in the order they
        // fall due.
        mPushEventHandler.sendMessageDelayed(msg, 500);
    }

    @SuppressLint("NewApi")
    public synchronized void stopEventService() {
        DTLogger.logWrite("DTEvent-->", " DTPushService is stop");
        if (mPushEventHandlerThread != null && mPushEventHandler != null) {
            // quitSafely drops delayed messages that are not yet due, and the next line clears any
            // still queued; nulling both fields makes the next startPushEvent build a new thread.
            mPushEventHandlerThread.quitSafely();
            mPushEventHandler.removeCallbacksAndMessages(null);
            mPushEventHandlerThread = null;
            mPushEventHandler = null;
        }
    }
}
