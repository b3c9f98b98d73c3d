/*
 * Maps each tracked user action to the text label reported for it. Because toString is overridden
 * and final, String.valueOf or string concatenation on a constant yields the label rather than the
 * constant name, while name() still gives the identifier.
 */
package com.banking.analytics;

/**
 * Enumeration of the user actions that are tracked by analytics.
 * Each value carries the label that is reported for its event.
 */
public enum AnalyticsEvent {

	/**
	 * Constants are kept in alphabetical order of their names; inserting one in place shifts the
	 * ordinal() of every constant after it, while name() and toString() stay the same.
	 */
	ADD_PAYEE("Add Payee"),
	CALL("Call"),
	DELETE_PAYEE("Delete Payee"),
	EDIT_BILL_PAYMENT("Edit Bill Payment"),
	EMAIL_PROMPT_UPDATE_FAILURE("Email Prompt Update Failure"),
	EMAIL_PROMPT_UPDATE_SUCCESS("Email Prompt Update Success"),
	ESIGN_DISCLOSURE_DECLINED("eSign Disclosure Declined"),
	ESIGN_DISCLOSURE_SUCCESS("eSign Disclosure Success"),
	/**
	 * Labels do not always follow the constant names: EYE_PRINT_ENABLE_CLICK reports "Eyeprint
	 * Enable Click", one word where the name has two.
	 */
	EYE_PRINT_ENABLE_CLICK("Eyeprint Enable Click"),
	EYE_PRINT_ENROLLMENT_SUCCESS("Eyeprint Enrollment Success"),
	EYE_PRINT_LOGIN_SUCCESS("Eyeprint Login Success"),
	FILE_EBILL_SUCCESS("File eBill Success"),
	FINGER_PRINT_ENABLE_SUCCESS("Fingerprint Enable Success"),
	FINGER_PRINT_LOGIN_SUCCESS("Fingerprint Login Success"),
	FINGER_PRINT_PROMPT_DECLINE("Fingerprint Prompt Decline"),
	LOGOUT_FROM_ACTIONBAR("Logout From Action Bar"),
	LOGOUT_FROM_NAVIGATION("Logout From Navigation"),
	MAKE_TRANSFER("Make Transfer"),
	MOBILE_CASH_SUCCESS("Mobile Cash Success"),
	PIN_PROMPT_UPDATE_FAILURE("PIN Prompt Update Failure"),
	PIN_PROMPT_UPDATE_SUCCESS("PIN Prompt Update Success"),
	PR_OFFER_ENABLED("PR Offer Enabled"),
	PUSH_MARKETING_ACCEPTED("Push Marketing Accepted"),
	PUSH_MARKETING_DECLINED("Push Marketing Declined"),
	PUSH_NOTIFICATION_ENABLE_SUCCESS("Push Notification Enable Success"),
	QUICK_BALANCE_ENABLE_SUCCESS("Quick Balance Enable Success"),
	RDC_DEPOSIT_CHECK("RDC Deposit Check"),
	SCHEDULE_BILL_PAY("Schedule Bill Pay"),
	SCHEDULE_EBILL_PAY("Schedule eBill Pay"),
	TCPA_DISCLOSURE_ACCEPT("TCPA Disclosure Accept"),
	TCPA_DISCLOSURE_DECLINED("TCPA Disclosure Declined"),
	/**
	 * The TRACK_ prefix is not part of the reported labels: TRACK_SRT_CREATE reports "SRT Create".
	 */
	TRACK_AUTOMATIC_PAYMENT_DELETE("Automatic Payment Delete"),
	TRACK_CREDENTIAL_RECOVERY_CANCEL("Credential Recovery Cancel"),
	TRACK_CREDENTIAL_RECOVERY_SUCCESS("Credential Recovery Success"),
	TRACK_CREDENTIAL_RECOVERY_TIMEOUT("Credential Recovery Timeout"),
	TRACK_EBILL_DELETE("eBill Delete"),
	TRACK_EBILL_ENROLL("eBill Enroll"),
	TRACK_EDIT_PAYEE_SUCCESS("Edit Payee Success"),
	TRACK_EXPEDITED_ELECTRONIC_PAYMENT("Expedited Electronic Payment"),
	TRACK_OVERNIGHT_CHECK_PAYMENT("Overnight Check Payment"),
	/**
	 * This label holds a colon and a space, unlike the others.
	 */
	TRACK_QUICKBALANCE_ACCOUNT_TRANSACTION("Quick Balance: Account Transaction"),
	TRACK_SRT_CREATE("SRT Create"),
	TRACK_SRT_DELETE("SRT Delete"),
	TRACK_SRT_UPDATE("SRT Update"),
	TRANSACTION_FILTER_SUCCESS("Transaction Filter Success");

	/**
	 * Set once per constant by the constructor and final, so each label stays fixed for the life
	 * of the process.
	 */
	private final String label;

	AnalyticsEvent(final String label) {
		this.label = label;
	}

	/**
	 * Returns the label for this event, which Analytics.trackEvent reports.
	 */
	@Override
	public final String toString() {
		return this.label;
	}
}
