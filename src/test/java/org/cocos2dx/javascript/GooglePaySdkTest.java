/*
 * Drives googlePaySdk's static entry points and checks the scripts it hands to the script side, as
 * read through TestApp. The seen counter marks how many scripts existed after start, and fresh
 * returns only those added since and moves the mark on, so each assertion sees just the effect of
 * the calls before it. BillingClient's paying and setup-failing switches are static and would
 * carry into later tests, so resetStore turns both off after each one. buyPaid makes a paid
 * purchase and checks that checkPurchaseList then lists exactly one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePaySdkTest {
    /**
     * Index into TestApp.scripts() up to which scripts have already been checked; set by start and
     * moved on by fresh.
     */
    private int seen;

    @After
    public void resetStore() {
        BillingClient.setPaying(false);
        BillingClient.setSetupFailing(false);
    }

    private void start() {
        TestApp.start();
        TestApp.idle();
        seen = TestApp.scripts().size();
    }

    /** The scripts handed over since the last call, after the main looper has run. */
    private List<String> fresh() {
        TestApp.idle();
        List<String> all = TestApp.scripts();
        // With 3 scripts seen and 5 now, this returns items 3 and 4; it is a view of the freshly
        // built list.
        List<String> result = all.subList(seen, all.size());
        seen = all.size();
        return result;
    }

    /** Buys productId paid (a subscription when subs), and returns the one purchase checkPurchaseList lists. */
    private JSONObject buyPaid(String productId, String extra, boolean subs) throws Exception {
        BillingClient.setPaying(true);
        if (subs) {
            googlePaySdk.subscriptionItem(productId, extra, "", "", 0);
        } else {
            googlePaySdk.purchaseItem(productId, extra);
        }
        TestApp.idle();
        JSONArray list = new JSONArray(googlePaySdk.checkPurchaseList());
        assertEquals(1, list.length());
        return list.getJSONObject(0);
    }

    @Test
    public void queryItemsAnswersTheIdsAsked() {
        start();
        googlePaySdk.queryItems("gem1,gem2");
        // One call whose single argument is the JSON array as a quoted string literal, hence the
        // doubled escapes.
        assertEquals(Arrays.asList("googlePaySdk.onQueryResult(\"[{\\\"productId\\\":\\\"gem1\\\"},{\\\"productId\\\":\\\"gem2\\\"}]\")"), fresh());
    }

    @Test
    public void unpaidPurchaseOpensThenFailsWithUserCanceled() {
        start();
        googlePaySdk.purchaseItem("gem1", "acc");
        // An unpaid purchase still opens the flow first, then fails with code '1', and nothing is
        // left to list.
        assertEquals(Arrays.asList("googlePaySdk.onProductOpendSucceed()", "googlePaySdk.onPurchaseFail('1')"), fresh());
        assertEquals("[]", googlePaySdk.checkPurchaseList());
    }

    @Test
    public void paidPurchaseIsReportedListedAndConsumedOnce() throws Exception {
        start();
        JSONObject listed = buyPaid("gem1", "acc7", false);
        List<String> scripts = fresh();
        assertEquals(2, scripts.size());
        assertEquals("googlePaySdk.onProductOpendSucceed()", scripts.get(0));
        String prefix = "googlePaySdk.onPurchaseSucceed(";
        String call = scripts.get(1);
        assertEquals(prefix, call.substring(0, prefix.length()));
        // The two quoted arguments read as a JSON array: the purchase JSON and its signature.
        JSONArray args = new JSONArray("[" + call.substring(prefix.length(), call.length() - 1) + "]");
        JSONObject purchase = new JSONObject(args.getString(0));
        assertEquals("gem1", purchase.getString("productId"));
        assertEquals("acc7", purchase.getString("obfuscatedAccountId"));
        String token = purchase.getString("purchaseToken");
        assertEquals(token, listed.getString("purchaseToken"));
        assertEquals(args.getString(1), listed.getString("signature"));

        // Consuming the token removes the purchase from the list; a second consume of the same
        // token is expected to fail.
        googlePaySdk.consumeItem(token);
        assertEquals(Arrays.asList("googlePaySdk.onConsumeSucceed()"), fresh());
        assertEquals("[]", googlePaySdk.checkPurchaseList());
        googlePaySdk.consumeItem(token);
        assertEquals(Arrays.asList("googlePaySdk.onConsumeFail()"), fresh());
    }

    @Test
    public void unpaidSubscriptionFailsWithoutOpenedEvent() {
        start();
        googlePaySdk.subscriptionItem("vip", "acc", "", "", 0);
        // Unlike a one-time purchase, an unpaid subscription gives no onProductOpendSucceed before
        // the failure.
        assertEquals(Arrays.asList("googlePaySdk.onPurchaseFail('1')"), fresh());
    }

    @Test
    public void acknowledgeSucceedsOnlyForAHeldPurchase() throws Exception {
        start();
        JSONObject listed = buyPaid("vip", "acc", true);
        assertEquals("vip", listed.getString("productId"));
        // Discards the purchase scripts so the next fresh holds only the acknowledge answer.
        fresh();
        googlePaySdk.acknowledgeItem(listed.getString("purchaseToken"));
        assertEquals(Arrays.asList("googlePaySdk.onAcknowledgeSucceed()"), fresh());
        googlePaySdk.acknowledgeItem("unknown");
        assertEquals(Arrays.asList("googlePaySdk.onAcknowledgeFail()"), fresh());
    }

    @Test
    public void failedSetupSpendsRetriesThenReconnectsOnALaterRequest() {
        BillingClient.setSetupFailing(true);
        start();
        googlePaySdk.purchaseItem("gem1", "acc");
        // While setup fails, the purchase is answered with failure code 65284 and nothing is
        // bought.
        assertEquals(Arrays.asList("googlePaySdk.onPurchaseFail('65284')"), fresh());
        assertEquals("[]", googlePaySdk.checkPurchaseList());

        // The request that finds the budget spent starts a new attempt but still fails itself.
        BillingClient.setSetupFailing(false);
        googlePaySdk.queryItems("gem1");
        googlePaySdk.queryItems("gem1");
        // The failed answer is a bare [] while a real one is a quoted, escaped JSON string.
        assertEquals(Arrays.asList("googlePaySdk.onQueryResult([])",
            "googlePaySdk.onQueryResult(\"[{\\\"productId\\\":\\\"gem1\\\"}]\")"), fresh());
    }
}
