/*
 * Field-less event class used as a plain signal.
 */
package com.banking.events;

public final class RetryEvent {}
