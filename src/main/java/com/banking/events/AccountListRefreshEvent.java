/*
 * Empty event class whose only information is its type; it has no fields.
 */
package com.banking.events;

public final class AccountListRefreshEvent {}
