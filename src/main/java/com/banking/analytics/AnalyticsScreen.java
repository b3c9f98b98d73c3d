package com.banking.analytics;

/**
 * Enumeration of the app sections that analytics reports tracked pages and events under.
 * Each value carries the label that is reported for its section.
 */
public enum AnalyticsScreen {

	ACCOUNTS("Accounts"),
	TRANSFERS("Transfers"),
	MCW("Mobile Cash"),
	PR("Purchase Rewards"),
	PUSH_MARKETING("Push Marketing");

	private final String label;

	AnalyticsScreen(final String label) {
		this.label = label;
	}

	/**
	 * Returns the label for this section, which Analytics.setTrackingSection reports.
	 */
	@Override
	public final String toString() {
		return this.label;
	}
}
