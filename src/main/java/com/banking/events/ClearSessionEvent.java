/*
 * Event with no members, used purely as a type-based signal.
 */
package com.banking.events;

public final class ClearSessionEvent {}
