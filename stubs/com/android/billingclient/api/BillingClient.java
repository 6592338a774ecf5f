// Stand-in for Play Billing's BillingClient: a store that answers unpaid. Setup finishes OK, every
// product asked for exists with the type asked, and a billing flow ends in USER_CANCELED with no
// purchase. Only after setPaying(true) does a flow end in one PURCHASED purchase, which this
// client's store then holds until it is consumed. Listeners are called on the calling thread; the
// purchase update is posted to the calling thread's looper, so it arrives after launchBillingFlow
// has returned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static boolean paying = false;
    private static boolean setupFailing = false;

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> held = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: while true, billing flows end in a PURCHASED purchase instead of USER_CANCELED. */
    public static void setPaying(boolean paying) {
        BillingClient.paying = paying;
    }

    /** Test hook: while true, startConnection finishes with SERVICE_UNAVAILABLE. */
    public static void setSetupFailing(boolean setupFailing) {
        BillingClient.setupFailing = setupFailing;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (setupFailing) {
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing service unavailable"));
        } else {
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "Setup finished"));
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            List<ProductDetails.SubscriptionOfferDetails> offers = null;
            if (ProductType.SUBS.equals(product.productType)) {
                offers = Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("offer-" + product.productId));
            }
            details.add(new ProductDetails(product.productId, product.productType, offers));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (paying) {
            ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
            Purchase purchase = new Purchase(product.getProductId(), product.productType, UUID.randomUUID().toString(),
                params.obfuscatedAccountId, Purchase.PurchaseState.PURCHASED);
            held.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            purchases = null;
        }
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : held) {
            if (purchase.productType.equals(params.productType)) {
                purchases.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            held.remove(purchase);
        }
        responseListener.onConsumeResponse(answer(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(answer(find(params.purchaseToken)));
    }

    private Purchase find(String purchaseToken) {
        for (Purchase purchase : held) {
            if (purchase.purchaseToken.equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult answer(Purchase purchase) {
        if (purchase == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
