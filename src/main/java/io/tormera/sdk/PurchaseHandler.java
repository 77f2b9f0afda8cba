package io.tormera.sdk;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseHandler {

    /**
     * Receives the billing result together with the purchases it reports.
     */
    public Object onPurchasesUpdated(BillingResult billingResult, List<? extends Purchase> purchases, kotlin.coroutines.Continuation continuation);
}
