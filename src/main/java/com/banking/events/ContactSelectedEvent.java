/*
 * Carries nothing; subscribers match on the class to react.
 */
package com.banking.events;

public final class ContactSelectedEvent {}
