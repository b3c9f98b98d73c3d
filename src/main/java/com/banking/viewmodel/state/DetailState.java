/*
 * Read-only accessors for a detail entry's display text and visibility.
 */
package com.banking.viewmodel.state;

public interface DetailState {
	  String getTitle();
	    String getSubtitle();
	    String getAmount();
	    String getDate();
	    String getStatus();
	    boolean isVisible();
}
