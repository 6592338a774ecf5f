/*
 * Minimal account contract: implementers start a sign-in or a sign-out and return nothing.
 */
package org.cocos2dx.javascript;

public interface AccountInterface {
    void signIn();
    void signOut();
}
