/*
 * Serializable but field-less, so an instance carries only its class.
 */
package com.banking.events;

import java.io.Serializable;

public final class LogoutCompletedEvent implements Serializable {}
