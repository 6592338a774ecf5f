/*
 * Describes one tracked event: its label, category, event name, index, numeric value, free-form
 * properties and time. It is a plain mutable serializable bean with no logic, and lists of it form
 * the data payload of PostToServerBean. No serialVersionUID is declared, so Java derives one from
 * the class shape, and that value shifts whenever fields change.
 */
package com.dt.client.android.analytics.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 事件对象类
 */
public class EventBean implements Serializable {

    /**别名*/
    private String label;

    private String category;

    private String event;

    private long index;

    private long value;

    /**
     * This is a raw Map, so keys and values are not type-checked. The getter and setter pass the
     * same reference through.
     */
    private Map  properties;

    private long time;

    public String getCategory() {
        return category;
    }
    public String getEvent() {
        return event;
    }
    public long getIndex() {
        return index;
    }
    public String getLabel() {
        return label;
    }
    public Map getProperties() {
        return properties;
    }
    public long getTime() { return time; }
    public long getValue() {
        return value;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setEvent(String event) {
        this.event = event;
    }
    public void setIndex(long index) {
        this.index = index;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setProperties(Map properties) {
        this.properties = properties;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public void setValue(long value) {
        this.value = value;
    }
}
