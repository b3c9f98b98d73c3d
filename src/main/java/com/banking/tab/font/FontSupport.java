package com.banking.tab.font;

/**
 * Declares no members; MoneyControlTab stores an instance of it as its money control listener.
 */
public interface FontSupport {

}
