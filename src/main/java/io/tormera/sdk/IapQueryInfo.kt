/*
 * Pairs a Play Billing query result with its returned items and is covariant in the item type.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingResult

data class IapQueryInfo<out P>(val billingResult: BillingResult, val items: List<P>)
