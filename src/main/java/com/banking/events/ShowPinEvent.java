/*
 * Event without fields; listeners match it by type only.
 */
package com.banking.events;

public final class ShowPinEvent {}
