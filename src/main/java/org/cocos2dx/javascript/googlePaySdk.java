/*
 * Connects the game's script layer to the Play Billing client. Public static entry points look up
 * the registered instance through SDKWrapper. The instance methods check the billing connection
 * and post store calls to the UI thread. Results come back through listeners that post evalString
 * calls to googlePaySdk.on* handlers on the GL thread. Connection state lives in _connected and
 * _retry, which init, the state listener and every request share. A request made while the client
 * is not yet connected is answered with a failure or an empty result, not queued.
 * checkPurchaseList is the only call that returns data directly, blocking until its queries
 * answer.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class googlePaySdk extends SDKClass {

    /**
     * Codes sent to onPurchaseFail in place of a billing response code: NO_SDK when no instance is
     * registered, CONNECT_ERROR when the client is not connected.
     */
    private static final int PURCHASE_FAIL_CODE_NO_SDK = 0xFF03;
    private static final int PURCHASE_FAIL_CODE_CONNECT_ERROR = 0xFF04;

    private BillingClient _client;
    /**
     * Written only by _stateListener: true after a setup that reports OK, false on disconnect or
     * on a failed setup. Every request reads it through _tryReconnect.
     */
    private boolean _connected = false;
    /**
     * Connection attempts left for _tryConnect, which spends one per attempt. A successful setup
     * restores it to 3, and _tryReconnect refills it to 3 only once it has reached 0.
     */
    private int _retry = 3;

    @Override
    public void init(Context context) {
        super.init(context);
        // The purchase listener attached here receives the outcome of every billing flow launched
        // later, for both one-time products and subscriptions.
        _client = BillingClient.newBuilder(getContext())
            .setListener(_purchaseListener)
            .enablePendingPurchases()
            .build();
        // Starts the first connection and spends one retry. _connected stays false until
        // onBillingSetupFinished reports OK, so requests made right after init are answered as
        // connection failures.
        _tryConnect();
    }

    /**
     * notify script that acknowledge failed
     */
    private static void _acknowledgeFail() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            // Posted with runOnGLThread so the script call runs on the engine's GL thread, not on
            // the thread that delivered the billing result. Every script callback below follows
            // the same pattern.
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onAcknowledgeFail()");
            }
        });
    }

    /**
     * Returns at once. The outcome reaches script later as onAcknowledgeSucceed or
     * onAcknowledgeFail through _acknowledgeListener. When the client is not connected it fails
     * immediately, even if _tryReconnect has just started a new connection, so script has to retry
     * later.
     */
    private void _acknowledgeItem(String purchaseToken) {
        if(_tryReconnect() == false) {
            _acknowledgeFail();
            return;
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams params =
                    AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                // Runs on the UI thread. The response is handled by the shared
                // _acknowledgeListener, which is why no token is tracked here.
                _client.acknowledgePurchase(params, _acknowledgeListener);
            }
        });
    }

    private static void _acknowledgeSucceed() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onAcknowledgeSucceed()");
            }
        });
    }

    /**
     * check purchase list from store
     */
    private void _checkPurchaseList(String productType, JSONArray list) {
        // A client that is not connected leaves list unchanged, so the caller sees an empty result
        // rather than an error.
        if(_tryReconnect() == false) {
            return;
        }
        // The latch turns the async query into a blocking call. The listener stores the purchases
        // only on OK but always counts down, so await returns whether the query succeeds or fails.
        // Because await blocks the calling thread, the caller must not be the thread the listener
        // is delivered on.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<Purchase>> purchasesRef = new AtomicReference<>();
        _client.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(productType)
                .build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                    if((result.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                        purchasesRef.set(purchases);
                    }
                    latch.countDown();
                }
            }
        );
        try {
            // If the wait is interrupted, the stack trace is printed and purchasesRef may still be
            // null, so nothing is added.
            latch.await();
        } catch (InterruptedException e) { e.printStackTrace(); }
        List<Purchase> purchases = purchasesRef.get();
        // Null means the query did not report OK or the wait was interrupted. Either way this
        // product type adds nothing.
        if(purchases == null) {
            return;
        }
        for(Purchase p : purchases) {
            // Pending purchases and any other non-PURCHASED entries are skipped, so only completed
            // purchases reach script.
            if(p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            try {
                // Each entry is the purchase's original JSON object with a "signature" field
                // added. A purchase whose JSON fails to parse is dropped, and the loop continues.
                JSONObject j = new JSONObject(p.getOriginalJson());
                j.put("signature", p.getSignature());
                list.put(j);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * notify script that consume failed
     */
    private static void _consumeFail() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onConsumeFail()");
            }
        });
    }

    /**
     * Same flow as _acknowledgeItem: it returns at once, and the outcome arrives later through
     * _consumeListener as onConsumeSucceed or onConsumeFail.
     */
    private void _consumeItem(String purchaseToken) {
        if(_tryReconnect() == false) {
            _consumeFail();
            return;
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params =
                    ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                // Consuming uses the same purchase token that _checkPurchaseList and
                // onPurchaseSucceed pass to script inside the purchase JSON.
                _client.consumeAsync(params, _consumeListener);
            }
        });
    }

    private static void _consumeSucceed() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onConsumeSucceed()");
            }
        });
    }

    /**
     * billing flow launched successfully
     */
    private static void _openProductSucceed() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The handler name is used as spelled. Any exception from evalString is
                    // discarded here and in _purchaseFail.
                    Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onProductOpendSucceed()");
                }
                catch (Exception e) {}
            }
        });
    }

    /**
     * notify script that purchase failed
     */
    private static void _purchaseFail(int code) {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is formatted in decimal inside quotes, so script receives a string,
                    // not a number. Locale.US keeps the digits ASCII whatever the device locale.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, "googlePaySdk.onPurchaseFail('%d')", code));
                }
                catch (Exception e) {}
            }
        });
    }

    /**
     * Works in two async steps: first it queries details for a single one-time product, then it
     * launches the purchase screen from that query's listener. Either step can end in
     * onPurchaseFail. The purchase result itself arrives later through _purchaseListener, not
     * here.
     */
    private void _purchaseItem(String productId, String extra) {
        if(_tryReconnect() == false) {
            _purchaseFail(PURCHASE_FAIL_CODE_CONNECT_ERROR);
            return;
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ImmutableList.from is used only to build a one-element List for setProductList.
                ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                    QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                );
                QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                _client.queryProductDetailsAsync(
                    query,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                            // Anything other than exactly one matching product fails. If the query
                            // reports OK but finds no product, for example an unknown id, script
                            // receives onPurchaseFail carrying the OK response code.
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || productDetailsList == null
                                    || productDetailsList.size() != 1) {
                                _purchaseFail(result.getResponseCode());
                                return;
                            }
                            ProductDetails productDetails = productDetailsList.get(0);
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.from(
                                BillingFlowParams
                                    .ProductDetailsParams
                                    .newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                            );
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(extra).build();
                            // This result only says whether the purchase screen opened. OK sends
                            // onProductOpendSucceed, and any other code goes to onPurchaseFail.
                            BillingResult billingResult = _client.launchBillingFlow((Activity)getContext(), flowParams);
                            int responseCode = billingResult.getResponseCode();
                            if(responseCode != BillingClient.BillingResponseCode.OK) {
                                _purchaseFail(responseCode);
                            }
                            if(responseCode == BillingClient.BillingResponseCode.OK) {
                                _openProductSucceed();
                            }
                        }
                    }
                );
            }
        });
    }

    /**
     * JSONObject.quote turns both the original JSON and the signature into escaped JS string
     * literals, so the call reads like onPurchaseSucceed("{...}","..."). Script gets the purchase
     * JSON as a string and must parse it.
     */
    private static void _purchaseSucceed(Purchase purchase) {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                    String.format(Locale.US, "googlePaySdk.onPurchaseSucceed(%s,%s)", JSONObject.quote(purchase.getOriginalJson()), JSONObject.quote(purchase.getSignature()))
                );
            }
        });
    }

    /**
     * Keeps _connected up to date. Both a disconnect and a failed setup call _tryConnect again, so
     * attempts continue until _retry reaches 0. After that, only _tryReconnect starts a new
     * connection.
     */
    private BillingClientStateListener _stateListener = new BillingClientStateListener() {

        @Override
        public void onBillingServiceDisconnected() {
            _connected = false;
            _tryConnect();
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            Log.d("billingState", billingResult.getDebugMessage());
            _connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            if(_connected) {
                // A successful setup restores the full retry budget for later disconnects.
                _retry = 3;
            }
            else {
                _tryConnect();
            }
        }
    };

    /**
     * Only the first PURCHASED entry in the list is reported to script, and any later ones in the
     * same update are ignored. A non-OK result, or a null list, goes to onPurchaseFail with the
     * response code, for example when the user cancels.
     */
    private PurchasesUpdatedListener _purchaseListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> list) {
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for(Purchase p : list) {
                    if(p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    _purchaseSucceed(p);
                    return;
                }
                // Reached when the update holds no PURCHASED entry, for example a single pending
                // purchase. Script is not notified at all in that case.
                return;
            }
            _purchaseFail(result.getResponseCode());
        }
    };

    /**
     * The token argument is ignored. Only the response code decides between onConsumeSucceed and
     * onConsumeFail.
     */
    private ConsumeResponseListener _consumeListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(@NonNull BillingResult result, @NonNull String token) {
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                _consumeSucceed();
            }
            else {
                _consumeFail();
            }
        }
    };

    private AcknowledgePurchaseResponseListener _acknowledgeListener = new AcknowledgePurchaseResponseListener() {

        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                _acknowledgeSucceed();
            }
            else {
                _acknowledgeFail();
            }
        }
    };

    /**
     * notify script with an empty query result
     */
    private static void _queryFail() {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Unlike _querySucceed, which passes the list as a quoted JSON string, this passes
                // an empty array literal. The handler therefore receives two different argument
                // types, and a failure looks the same as a query that found nothing.
                Cocos2dxJavascriptJavaBridge.evalString("googlePaySdk.onQueryResult([])");
            }
        });
    }

    /**
     * query products available in store
     */
    private void _queryItems(String productIds) {
        // productIds is a comma-separated list, so "gem_10,gem_50" becomes two one-time product
        // entries. Ids are not trimmed, so "a, b" asks for " b". An empty string yields one
        // product with an empty id.
        if(_tryReconnect() == false) {
            _queryFail();
            return;
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                List<String> array = Arrays.asList(productIds.split(","));
                for(int i = 0; i < array.size(); ++i) {
                    productList.add(
                        QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(array.get(i))
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    );
                }
                QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                _client.queryProductDetailsAsync(
                    query,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                            // A query that reports OK but returns no products is treated the same
                            // as a failure.
                            if(result.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || productDetailsList == null
                                    || productDetailsList.isEmpty()) {
                                _queryFail();
                                return;
                            }
                            _querySucceed(productDetailsList);
                        }
                    }
                );
            }
        });
    }

    /**
     * Only each product's productId is forwarded. The array is serialized and then quoted, giving
     * onQueryResult("[{\"productId\":\"gem_10\"}]"). If a put throws, the remaining products are
     * dropped, but the partial array is still sent.
     */
    private static void _querySucceed(List<ProductDetails> products) {
        ((Cocos2dxActivity)SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                try {
                    for(ProductDetails p : products) {
                        array.put(new JSONObject().put("productId", p.getProductId()));
                    }
                }
                catch (Exception e) {}
                Cocos2dxJavascriptJavaBridge.evalString(
                    String.format(Locale.US, "googlePaySdk.onQueryResult(%s)", JSONObject.quote(array.toString()))
                );
            }
        });
    }

    /**
     * Mirrors _purchaseItem, but queries the product as a subscription and passes an offer token
     * with it.
     */
    private void _subscriptionItem(String productId, String extra, String token, String baseId, int prorationMode) {
        if(_tryReconnect() == false) {
            _purchaseFail(PURCHASE_FAIL_CODE_CONNECT_ERROR);
            return;
        }
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                    QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                );
                QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                _client.queryProductDetailsAsync(
                    query,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || productDetailsList == null
                                    || productDetailsList.size() != 1) {
                                _purchaseFail(result.getResponseCode());
                                return;
                            }
                            ProductDetails productDetails = productDetailsList.get(0);
                            // Takes the first subscription offer the store returns for this
                            // product. Its offer token is what the subscription flow is built
                            // from.
                            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
                            String offerToken = offerDetails.getOfferToken();
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.from(
                                BillingFlowParams
                                    .ProductDetailsParams
                                    .newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                            );
                            BillingFlowParams flowParams =
                                BillingFlowParams
                                    .newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(extra)
                                    .build();
                            // Unlike _purchaseItem, a launch that reports OK sends no
                            // onProductOpendSucceed, so script hears only about failures here and
                            // about the purchase through _purchaseListener.
                            BillingResult billingResult = _client.launchBillingFlow((Activity)getContext(), flowParams);
                            int responseCode = billingResult.getResponseCode();
                            if(responseCode != BillingClient.BillingResponseCode.OK) {
                                _purchaseFail(responseCode);
                            }
                        }
                    }
                );
            }
        });
    }

    /**
     * @return connected or not
     */
    private boolean _tryConnect() {
        // Returns true only when already connected. Otherwise it starts a connection while retries
        // remain and returns false, because setup finishes asynchronously. Trace: init takes
        // _retry from 3 to 2, and two failed setups take it to 1 and then 0. The third failure
        // finds 0 and stops, so three attempts are made in all.
        if(_connected) return true;
        if(_retry <= 0) return false;
        --_retry;
        _client.startConnection(_stateListener);
        return false;
    }

    /**
     * @return connected ready or not
     */
    private boolean _tryReconnect() {
        // Returns true only when connected. Once retries are exhausted, it refills them to 3 and
        // starts a fresh connection without spending one, yet still returns false. The current
        // request fails, and a later one can succeed after setup reports OK. While retries remain,
        // an attempt is assumed to be in flight and nothing new starts.
        if(_connected) return true;
        if(_retry <= 0) {
            _retry = 3;
            _client.startConnection(_stateListener);
        }
        return false;
    }

    /**
     * The static entry points resolve the registered instance through SDKWrapper.findSdk. When
     * none is found, the matching failure callback fires instead.
     */
    public static void acknowledgeItem(String purchaseToken) {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            _acknowledgeFail();
            return;
        }
        instance._acknowledgeItem(purchaseToken);
    }

    /**
     * Returns "" when no instance is registered, and "[]" when nothing is found or the client is
     * not connected. The one-time product query runs first, then the subscription query, each
     * blocking in turn and appending to the same array.
     */
    public static String checkPurchaseList() {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            return "";
        }
        JSONArray list = new JSONArray();
        instance._checkPurchaseList(BillingClient.ProductType.INAPP, list);
        instance._checkPurchaseList(BillingClient.ProductType.SUBS, list);
        return list.toString();
    }

    public static void consumeItem(String purchaseToken) {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            _consumeFail();
            return;
        }
        instance._consumeItem(purchaseToken);
    }

    /**
     * Reports NO_SDK, not a billing response code, when no instance is registered. The same
     * applies to subscriptionItem below.
     */
    public static void purchaseItem(String productId, String extra) {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            _purchaseFail(PURCHASE_FAIL_CODE_NO_SDK);
            return;
        }
        instance._purchaseItem(productId, extra);
    }

    public static void queryItems(String productIds) {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            _queryFail();
            return;
        }
        instance._queryItems(productIds);
    }

    /**
     * token, baseId and prorationMode are passed through unchanged to _subscriptionItem.
     */
    public static void subscriptionItem(String productId, String extra, String token, String baseId, int prorationMode) {
        googlePaySdk instance = (googlePaySdk) SDKWrapper.getInstance().findSdk(googlePaySdk.class);
        if(instance == null) {
            _purchaseFail(PURCHASE_FAIL_CODE_NO_SDK);
            return;
        }
        instance._subscriptionItem(productId, extra, token, baseId, prorationMode);
    }
}
