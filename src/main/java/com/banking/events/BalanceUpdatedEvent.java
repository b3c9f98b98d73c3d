/*
 * An empty final class used as a signal with no payload.
 */
package com.banking.events;

public final class BalanceUpdatedEvent {}
