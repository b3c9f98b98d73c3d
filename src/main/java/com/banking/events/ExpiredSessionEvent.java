/*
 * Data-free event; its class is the entire signal.
 */
package com.banking.events;

public final class ExpiredSessionEvent {}
