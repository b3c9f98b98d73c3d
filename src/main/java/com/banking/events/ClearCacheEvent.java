/*
 * Payload-free event; the class itself is the whole message.
 */
package com.banking.events;

public final class ClearCacheEvent {}
