/*
 * Carries no data; a receiver can tell it apart only by its class.
 */
package com.banking.events;

public final class AlertDismissedEvent {}
