package com.banking.tab.font;

/**
 * Declares no members, so implementing it adds neither methods nor behavior.
 */
public interface FontMarker {

}
