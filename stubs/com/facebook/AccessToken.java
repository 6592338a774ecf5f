// Stand-in for the Facebook SDK's AccessToken: a token string, its user id and its expiry; the
// current token is kept for the process, as on a device.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    final String token;
    final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
