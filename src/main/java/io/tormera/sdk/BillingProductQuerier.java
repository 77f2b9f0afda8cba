package io.tormera.sdk;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/**
 * Product-detail lookups, either by typed ids with explicit query parameters or by a PurchaseType.
 */
public interface BillingProductQuerier {

    Object queryProductDetails(
            List<? extends TypedId> typedIds,
            QueryProductDetailsParams productDetailsParams,
            D1.e_2 continuation
    ) throws SdkException;

    Object queryProductDetails(
            PurchaseType purchaseType,
            D1.e_2 continuation
    ) throws SdkException;

}
