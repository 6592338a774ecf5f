// Stand-in for Play Billing's PurchasesUpdatedListener; the list is null when no purchase was made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
