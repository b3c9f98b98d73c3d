/*
 * Serializable event with no fields; its type is the whole message.
 */
package com.banking.events;

import java.io.Serializable;

public final class PaymentCompletedEvent implements Serializable {}
