/*
 * Names the error cases for subscriptions: missing threshold, account, type or subscription, type
 * mismatch, invalid condition or channel, and duplicate or unmatched subscriptions.
 */
package com.banking.notifications.mais;

public enum SubscriptionErrorEnum {
    THRESHOLD_MISSING,
    NO_MATCHING_SUBSCRIPTION,
    SUBSCRIPTION_ALREADY_ATTACHED,
    INVALID_SUBSCRIPTION_CONDITION,
    INVALID_SUBSCRIPTION_CHANNEL,
    SUBSCRIPTION_TYPE_MISMATCH,
    SUBSCRIPTION_TYPE_MISSING,
    SUBSCRIPTION_MISSING,
    ACCOUNT_MISSING,
}
