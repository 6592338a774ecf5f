/*
 * Declares item payment and consumption by item id, plus a store jump and a new-version check.
 */
package org.cocos2dx.javascript.service;

public interface PayInterface {

    void consumeItem(String env, String itemId);

    void payItem(String itemId);

    void resumeItem();

    void jumpToBazaar(Integer valueToken);

    void checkNewVersion();
}
