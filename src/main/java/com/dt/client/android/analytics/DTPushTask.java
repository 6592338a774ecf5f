package com.dt.client.android.analytics;

import com.dt.client.android.analytics.bean.DTEventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报任务, 在 DTPushEventService 的线程中执行
 */
class DTPushTask {
    /**
     * The events of the last batch push, oldest first; a success deletes its leading ones.
     */
    private static volatile List<DTEventBean> pushedEvents = new ArrayList<>();

    /**
     * One listener is shared by every net helper, for single pushes and batch pushes alike.
     */
    private static final OnNetResponseListener listener = new OnNetResponseListener() {
        @Override
        public void onPushSuccess(int dbIdListSize) {
            DTLogger.logWrite(DTConstant.TAG, " onPushSuccess " + dbIdListSize);
            // dbIdListSize counts the leading events of the last batch that were sent and must be
            // at least 1. For example, 3 deletes up to the id of pushedEvents.get(2).
            DTDeleteEventService.getSingleInstance().executeDeleteEvent(pushedEvents.get(dbIdListSize - 1).getId());
            EventDecorator.clearEventNum();
            // Recorded only on success. Failures and errors are logged and nothing else changes.
            DTEventManager.getInstance().setLastTimePushEvent(System.currentTimeMillis());
        }

        @Override
        public void onPushFailed() {
            DTLogger.logWrite(DTConstant.TAG, " onPushFailed");
        }

        @Override
        public void onPushError(int errorNo) {
            DTLogger.logWrite(DTConstant.TAG, " onPushError " + errorNo);
        }
    };

    /**
     * push the stored events, oldest first; while a push is in flight they wait for the next one
     */
    static void pushEventList() {
        // While a request is in flight, the stored events stay put and go out with a later push,
        // so none is sent twice.
        if (DTNetHelper.isRequesting()) {
            return;
        }
        List<DTEventBean> events = DTDBHelper.getEventListByLimit(DTConstant.pushLimitNum);
        if (events.isEmpty()) {
            DTLogger.logWrite(DTConstant.TAG, " no stored event to push");
            return;
        }
        // Set before sending, so the success callback reads this batch.
        pushedEvents = events;
        netHelper().sendEvent(events);
    }

    /**
     * push a single event
     */
    static void pushEvent(DTEventBean bean) {
        // The event is sent as it is, without reading the table.
        netHelper().sendEvent(bean);
    }

    /**
     * A new net helper for each push, on the manager's current context.
     */
    private static DTNetHelper netHelper() {
        return DTNetHelper.create(DTEventManager.getInstance().getContext(), listener);
    }
}
