/*
 * Runs event deletions off the calling thread through a lazily started HandlerThread.
 * executeDeleteEvent wraps an event id in a Message, and startPushEvent creates the thread and
 * handler on first use and queues the message 500 ms later. DeleteEventHandler then passes the id
 * to DTDBHelper.deleteEventListByLimit on that thread. stopEventService tears the thread down, and
 * the next queued deletion starts a new one.
 */
package com.dt.client.android.analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 删除事件服务
 */
class DTDeleteEventService {
    private static DTDeleteEventService deleteEventService;
    private Handler mDeleteEventEventHandler;
    private HandlerThread mDeleteEventEventHandlerThread;

    private DTDeleteEventService() {}

    public static DTDeleteEventService getSingleInstance() {
        if (deleteEventService == null) {
            synchronized (DTDeleteEventService.class) {
                if (deleteEventService == null) {
                    deleteEventService = new DTDeleteEventService();
                }
            }
        }
        return deleteEventService;
    }

    public void executeDeleteEvent(int eventId) {
        Message message;
        // Takes a pooled Message when a handler already exists; before the first call there is
        // none, so a plain Message is built and sendMessageDelayed later assigns its target.
        if (mDeleteEventEventHandler != null) {
            message = mDeleteEventEventHandler.obtainMessage();
        } else {
            message = new Message();
        }
        message.what = eventId;
        startPushEvent(message);
    }

    //region 异步队列处理
    public synchronized void startPushEvent(Message message) {
        // The lock keeps concurrent first calls from starting two threads or replacing the
        // handler.
        if (mDeleteEventEventHandlerThread == null) {
            mDeleteEventEventHandlerThread = new HandlerThread("delete event thread");
            mDeleteEventEventHandlerThread.start();
            mDeleteEventEventHandler = new Handler(mDeleteEventEventHandlerThread.getLooper(), new DeleteEventHandler());
        }
        mDeleteEventEventHandler.sendMessageDelayed(message, 500);
    }

    class DeleteEventHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            DTLogger.logWrite(DTConstant.TAG, "ThreadName DeleteEventHandler current thread " + Thread.currentThread().getName() + " message.what = " + message.what);
            DTDBHelper.deleteEventListByLimit(0, message.what);
            return false;
        }
    }
    //endregion

    @SuppressLint("NewApi")
    public void stopEventService() {
        DTLogger.logWrite(DTConstant.TAG, " stopEventService is stop");
        if (mDeleteEventEventHandlerThread != null && mDeleteEventEventHandler != null) {
            // quitSafely stops the looper once messages already due have run, and the remaining
            // queue is cleared; nulling both fields lets startPushEvent rebuild them later.
            mDeleteEventEventHandlerThread.quitSafely();
            mDeleteEventEventHandler.removeCallbacksAndMessages(null);
            mDeleteEventEventHandlerThread = null;
            mDeleteEventEventHandler = null;

        }
    }
}
