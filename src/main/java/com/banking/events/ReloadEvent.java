/*
 * Empty final class serving as a data-free signal.
 */
package com.banking.events;

public final class ReloadEvent {}
