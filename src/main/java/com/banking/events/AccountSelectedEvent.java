/*
 * Field-less event; receivers react to its class alone, with nothing to read.
 */
package com.banking.events;

public final class AccountSelectedEvent {}
