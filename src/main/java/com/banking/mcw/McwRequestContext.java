/*
 * Empty final class with no members; McwMessageHandler only stores it.
 */
package com.banking.mcw;

public final class McwRequestContext {
}
