/*
 * Declares analytics hooks: set a user id, then track events by category, action and label,
 * optionally with an integer value and custom data.
 */
package org.cocos2dx.javascript.service;

public interface EventTrackInterface {

    void setUserId(String user_id);

    void trackEvent(String category, String action ,String label);

    void trackEvent1(String category, String action,String label, Integer value);

    void trackEvent2(String category, String action,String label, Integer value, String custom_data);

}
