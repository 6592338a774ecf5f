/*
 * Public entry point for tracking an event. Unless the manager has been destroyed, it builds an
 * EventBean, turns it into a DTEventBean and hands that to the push service.
 */
package com.dt.client.android.analytics;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.EventBean;

import java.util.Map;

/**
 * 事件上报入口
 */
public class DTEvent {

    /**
     * value defaults to 0 and properties to null.
     */
    public static void event(String category, String event, String label) {
        event(category, event, label, 0, null);
    }

    public static void event(String category, String event, String label, int value) {
        event(category, event, label, value, null);
    }

    public static void event(String category, String event, String label, int value, Map<String, String> properties) {
        // Checked on every call, so an event after destroy is only logged and goes no further.
        if (DTConstant.isDestroyed) {
            DTLogger.logWrite(DTConstant.TAG, " DTEvent is destroyed, event dropped: " + category + " " + event);
            return;
        }
        EventBean eventBean = EventDecorator.generateEventBean(category, event, label, value, properties);
        DTEventBean dtEventBean = EventDecorator.generateDTEventBean(eventBean);
        DTPushEventService.getSingleInstance().executePushEvent(dtEventBean);
    }
}
