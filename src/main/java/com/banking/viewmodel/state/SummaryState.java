/*
 * Read-only accessors for a summary entry's display text, enabled flag and visibility.
 */
package com.banking.viewmodel.state;

public interface SummaryState {
	  String getTitle();
	    String getSubtitle();
	    String getAmount();
	    String getDate();
	    boolean isEnabled();
	    boolean isVisible();
	    String getStatus();
}
