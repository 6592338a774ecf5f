// Stand-in for Play Billing's Purchase: its original JSON holds the product id, purchase token,
// obfuscated account id and state. The signature is not a store's RSA signature: it is the Base64
// of the SHA-256 of that JSON, enough to tie a signature to its JSON.
package com.android.billingclient.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productType;
    final String purchaseToken;
    private final int purchaseState;
    private final String originalJson;

    Purchase(String productId, String productType, String purchaseToken, String obfuscatedAccountId, int purchaseState) {
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        try {
            this.originalJson = new JSONObject()
                .put("productId", productId)
                .put("purchaseToken", purchaseToken)
                .put("obfuscatedAccountId", obfuscatedAccountId)
                .put("purchaseState", purchaseState)
                .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
