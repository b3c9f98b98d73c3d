/*
 * Serializable empty event; instances differ in nothing but identity.
 */
package com.banking.events;

import java.io.Serializable;

public final class MarkerEvent implements Serializable {}
