/*
 * An empty signal event with no data to read.
 */
package com.banking.events;

public final class DeepLinkEvent {}
