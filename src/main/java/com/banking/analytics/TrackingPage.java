/*
 * Defines the fixed set of screen and step names reported to analytics, and each constant holds a
 * label that toString returns in place of the constant name. Analytics.trackPage sends
 * page.toString() to the tracker, and Analytics.trackPageWithSuffix sends that label with a suffix
 * appended, so the label text, not the Java identifier, is what gets reported. Labels containing
 * "@" are templates that fillPlaceholder completes into a plain string. The enum holds no mutable
 * state, and each label is fixed when the constant is created.
 */
package com.banking.analytics;

import java.util.regex.Matcher;

/**
 * Enumeration of the screens that are tracked by analytics.
 * Each value carries the label that is reported for its screen.
 * The same page can be used in many different sections.
 */
public enum TrackingPage {

	// Login screen
	LOGIN("Login"),
	
	// Account screen
	ACCOUNT_SUMMARY("Account summary"),
	/**
	 * Code refers to these constants by name, so a label can be reworded without touching callers,
	 * but the reported text changes with it.
	 */
	ACCOUNT_TNX("Account transactions"),
	ACCOUNT_EXTERNAL_BROKER("External Broker"),
		
	// Transfers screen
	TRANSFER_SCHEDULE("Transfers schedule"),
	TRANSFER_SUCCESS("Transfers success"),
	/**
	 * The add, added and removed recipient steps differ only in their labels, so picking the wrong
	 * constant reports a different step with no compile-time error.
	 */
	TRANSFER_RECIPIENT_ADD("Transfer recipient add"),
	TRANSFER_RECIPIENT_ADDED("Transfer recipient added"),
	TRANSFER_RECIPIENT_REMOVED("Transfer recipient removed"),
	
	// Bill pay screens
	BP_SCH_PAYMENTS("Bill pay scheduled payments"),
	/**
	 * These labels begin with "Bill pay" or "Add payee:", while the bill pay constants at the end
	 * of the enum use "Bill Pay:" with a capital P, so the two groups' text differs by case.
	 */
	BP_PAYEES("Bill pay payees"),
	BP_SCHEDULE("Bill pay schedule"),
	BP_SUCCESS("Bill pay success"),
	BP_SEARCH_PAGE("Add payee: search page"),
	/**
	 * The 2, 3 and 6 in these names and labels are plain text; nothing in this enum computes with
	 * them.
	 */
	BP_ADD_PAYEE_FACTOR_2("Add payee: 2 factor entry page"),
	BP_ADD_PAYEE_FACTOR_3("Add payee: 3 factor entry page"),
	BP_ADD_PAYEE_FACTOR_6("Add payee: 6 factor entry page"),
	BP_ADD_PAYEE_SUCCESS("Add payee: Success page"),
	
	// More
	MORE("More"),
	
	// Locations
	LOCATIONS("Locations"),
	
	// Viewing check images
	CHECK_IMAGE("Check image"),
	
	// PR offer
	PR_OFFERS("PR offers"),
	PR_OFFER_DETAILS("PR offer details"),

	// Network failure
	NETWORK_FAILURE("Network failure"), 

	// Services failure
	SERVICES_FAILURE("Service failure"),
	
	EYE_PRINT_SETTINGS("Settings"),
	
	/**
	 * The four webview registration constants cover begin, cancel, failure and success, and each
	 * has its own label.
	 */
	TRACK_BILLPAY_WEBVIEW_REGISTRATION_BEGIN("Bill pay registration begin"),
	TRACK_BILLPAY_WEBVIEW_REGISTRATION_CANCEL("Bill pay registration cancel"),
	TRACK_BILLPAY_WEBVIEW_REGISTRATION_FAILURE("Bill pay registration failure"),
	TRACK_BILLPAY_WEBVIEW_REGISTRATION_SUCCESS("Bill pay registration success"),
	
	// Mobile Check Deposit screens	
	RDC_MAIN("RDC main"),	
	RDC_CHECK_HISTORY("RDC check history"),
	RDC_CHECK_HISTORY_DETAILS("RDC check history details"),
	/**
	 * The front and back camera and preview steps are four distinct constants, so each side and
	 * stage of a capture is reported separately.
	 */
	RDC_FRONT_CAMERA("RDC front camera"),
	RDC_FRONT_PREVIEW("RDC front preview"),
	RDC_BACK_CAMERA("RDC back camera"),
	RDC_BACK_PREVIEW("RDC back preview"),
	RDC_SUCCESS("RDC success"),
	
	// Multi factor authentication screens
	MFA_NO_PHONE("MFA no phone number on file"),
	/**
	 * Every label in this group keeps the "MFA" prefix, from no phone number on file through login
	 * denied.
	 */
	MFA_NUMBER_ON_FILE("MFA number on file"),
	MFA_EDIT_NUMBER("MFA edit number"),
	/**
	 * This label contains parentheses, but it has no "@", so fillPlaceholder returns it unchanged
	 * and its characters are never read as a pattern.
	 */
	MFA_SECURITY("MFA your security is important to us (flow end)"),
	MFA_INVALID_NUMBER("MFA invalid number"),
	MFA_ADD_NEW_NUMBER("MFA add a new number"),
	MFA_UPDATE_NEW("MFA update new"),
	MFA_CALLED_YOU("MFA called you"),
	MFA_TEXTED_YOU("MFA texted you"),
	MFA_INVALID_RESPONSE("MFA invalid response"),
	MFA_TOO_MANY_INVALID("MFA too many invalid attempts"),
	MFA_SUCCESS("MFA success"),
	MFA_TIME_OUT("MFA time out"),
	MFA_LOGIN_DENIED("MFA login denied"),
	
	TRACK_PASSWORD_RESET("Password Reset Initiated"),
	TRACK_ADAPTIVE_CONVERSION("Adaptive Conversion Initiated"),
	
	// PopMoney Pages
	TRACK_POPMONEY_ENTRY_BEGIN("Launch P2P"),
	/**
	 * Every label in this group starts with "P2P", although the constant names use a different
	 * prefix.
	 */
	TRACK_POPMONEY_USER_UNREGISTERED("P2P unregistered user"),
	TRACK_POPMONEY_USER_REGISTRATION("P2P webview registration"),
	TRACK_POPMONEY_USER_REGISTRATION_TC("P2P webview terms and conditions"),
	TRACK_POPMONEY_USER_ON_HOLD_CUSTOMER_SERVICE("P2P user on hold - call customer service"),
	TRACK_POPMONEY_USER_ON_HOLD_MOBILE("P2P user on hold - resolve on mobile"),
	TRACK_POPMONEY_USER_ON_HOLD_WEB("P2P user on hold - resolve on web"),
	TRACK_POPMONEY_USER_SUSPENDED("P2P user suspended"),
	TRACK_POPMONEY_PAY_TO_WHO_ENTRY("P2P enter contact token"),
	TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_SELECTED("P2P recent contact selected"),
	TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_SELECTED("P2P popmoney contact selected"),
	TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_SELECTED("P2P local contact selected"),
	TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_EDITED("P2P edit recent contacts"),
	TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_EDITED("P2P edit popmoney contacts"),
	TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_EDITED("P2P edit local contacts"),	
	TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_SUCCESS("P2P new contact added"),
	TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_ERROR("P2P add contact error"),
	TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_ENTRY("P2P edit contact"),
	TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_CONTACT_UPDATED("P2P update contact"),
	TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_ERROR("P2P edit contact error"),
	TRACK_POPMONEY_SEND_MONEY_ENTRY("P2P send money screen"),
	TRACK_POPMONEY_SEND_MONEY_AMOUNT_FIELD_UPDATED("P2P send money - amount field - updated"),
	TRACK_POPMONEY_SEND_MONEY_FROM_FIELD_UPDATED("P2P send money - from field - updated"),
	TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_EXPEDITED("P2P send money - deliver field - updated expedited"),
	TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_STANDARD("P2P send money - deliver field - updated standard"),
	TRACK_POPMONEY_SEND_MONEY_MESSAGE_FIELD_UPDATED("P2P send money - message field - updated"),
	TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_ENTRY("P2P send money - confirm dialog"),
	TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_CANCEL("P2P send money - confirm dialog - canceled"),
	TRACK_POPMONEY_SEND_MONEY_SHARED_SECRET_ENTRY("P2P shared secret entry"),
	TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_INITIATED("P2P submit to send money"),
	TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_COMPLETED("P2P payment received by CE"),
	TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ON_HOLD("P2P payment on hold"),
	TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ERROR("P2P payment error"),
	TRACK_POPMONEY_ACTIVITY_ENTRY("P2P activity screen"),
	TRACK_POPMONEY_ACTIVITY_LOADED_RESULTS("P2P activities loaded"),
	TRACK_POPMONEY_ACTIVITY_CANCELLED_PAYMENT("P2P cancel payment"),
	TRACK_POPMONEY_INITIATE_OOB_ACTIVITY("P2P OOB phone select screen"),
	TRACK_POPMONEY_OOB_TEXT_POLLING("P2P OOB text polling screen"),
	TRACK_POPMONEY_OOB_VOICE_POLLING("P2P OOB voice polling screen"),
	TRACK_POPMONEY_OOB_RESOLVE_PAYMENT_INIT("P2P OOB resolve payment initiated"),
	TRACK_POPMONEY_OOB_EXCEEDED_ATTEMPTS("P2P OOB too many invalid attempts"),
	TRACK_POPMONEY_OOB_INVALID_RESPONSE("P2P OOB invalid response"),
	TRACK_POPMONEY_OOB_TIME_OUT("P2P OOB time out"),
	TRACK_POPMONEY_OOB_DENY("P2P OOB deny"),
	TRACK_POPMONEY_OOB_SUCCESS("P2P OOB success"),
	TRACK_POPMONEY_OOB_RESEND_PAYMENT_INIT("P2P resent payment to send money initiated"),
	TRACK_POPMONEY_OOB_PAYMENT_CONTINUED_SUCCEEDED("P2P resent payment received by CE"),
	TRACK_POPMONEY_OOB_PAYMENT_ON_HOLD_AFTER_CONTINUE("P2P resent payment on hold"),
	TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_CONTINUE("P2P resent payment error"),
	TRACK_POPMONEY_OOB_PAYMENT_FAILED("P2P OOB send failed payment"),
	TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_FAIL("P2P fail payment error"),

	TRACK_PUSHNOTIFICATION_MESSAGES_SELECTED("Messages"),
	TRACK_PUSHNOTIFICATION_SETTINGS("Push Notification Settings"),
	TRACK_PUSH_MARKETING_PERMISSION_PRIMING("Push Marketing: Permission Priming"),
	TRACK_PUSH_MARKETING_FEED("Push Marketing: Feed"),
	/**
	 * This label holds one "@" placeholder, so fillPlaceholder("Bills") yields "Quick Link:
	 * Bills", while plain toString() reports the "@" as it stands.
	 */
	TRACK_QUICK_LINK("Quick Link: @"),
	/**
	 * The "@" comes after "SSO ", so fillPlaceholder("Pay") gives "Quick Link: SSO Pay".
	 */
	TRACK_QUICK_LINK_SSO("Quick Link: SSO @"),
	TRACK_QUICKBALANCE_LAUNCH("Quick Balance"),
	TRACK_QUICKBALANCE_SETTINGS("Quick Balance Settings"),
	TRACK_QUICKBALANCE_DEVICE_SETTINGS("Device Quick Balance Settings"),
	TRACK_QUICKBALANCE_ACCOUNT_SORTING("Quick Balance Account Sorting"),
	TRACK_QUICKBALANCE_ACCOUNT_TRANSACTION("Quick Balance: Account Transaction"),
	TRACK_LOGOUT_CONFIRMATION("Logout: Confirmation"),
	TRACK_SECURITY_NO_SHA_256("NO SHA 256"),
	TRACK_EYE_PRINT_ENROLLMENT_FAILURE("Eyeprint enrollment failed"),
	TRACK_EYE_PRINT_VERIFICATION_FAILURE("Eyeprint login failed"),
	TRACK_EYE_PRINT_UNSUPPORTED_DEVICE("Eyeprint unsupported device"),
	
	/**
	 * The three prompt labels share the "Fingerprint ID Enrollment Prompt" prefix, with the option
	 * name added for the enable and learn more choices.
	 */
	TRACK_FINGERPRINT_ID_PROMPT("Fingerprint ID Enrollment Prompt"),
	TRACK_FINGERPRINT_ID_PROMPT_ENABLE("Fingerprint ID Enrollment Prompt Enable Option"),
	TRACK_FINGERPRINT_ID_PROMPT_LEARNMORE("Fingerprint ID Enrollment Prompt Learn more Option"),
	TRACK_FINGERPRINT_ID_SETTINGS_PAGE("Fingerprint ID Settings"), 
	
	// Recover credentials
	TRACK_CREDENTIAL_RECOVERY("Recover Credentials"),
	
	// Control flow, connection related
	TRACK_HTTPS_PINNING_FAILURE("HTTPS Pinning failed"),
	
	// SRT related
	TRACK_SRT_LIST_PAGE("SRT: Activity List"),
	TRACK_SRT_CREATE_PAGE("SRT: Create Scheduled Recurring Transfer Form"),
	TRACK_SRT_TERMINAL_SUCCESS_PAGE("SRT: Create Success"),
	TRACK_SRT_DETAILS_PAGE("SRT: Details"),
	TRACK_SRT_EDIT_PAGE("SRT: Edit Scheduled Recurring Transfer Form"),
	TRACK_SRT_EDIT_SUCCESS_PAGE("SRT: Edit Success"),
	
	// Balance widget related
	TRACK_WIDGET_LOAD_SUCCESS("Balance Widget: Accounts loaded successfully"),
	/**
	 * Widget load success and failure are separate constants, so each outcome is reported under
	 * its own label.
	 */
	TRACK_WIDGET_LOAD_FAILURE("Balance Widget: Failed to load accounts information"),
	
	// MCW related
	MCW_TRANSACTION_EXPIRED("Mobile Cash: Transaction Expired"),
	MCW_SAVED_TRANSACTION_CANCELLED("Mobile Cash: Saved Transaction Cancelled"),
	MCW_SAVED_TRANSACTION_EDITED("Mobile Cash: Saved Transaction Edited"),
	MCW_SAVED_TRANSACTION_CONTINUED("Mobile Cash: Saved Transaction Continued"),
	MCW_TRANSACTION_SAVED("Mobile Cash: Transaction Saved"),
	MCW_AT_ATM_OPENED("Mobile Cash: At ATM Opened"),
	MCW_AT_ATM_CANCELLED("Mobile Cash: At ATM Cancelled"),
	MCW_QR_CODE_SCAN_TIMEOUT("Mobile Cash: QR Code Scan Timeout"),
	MCW_AT_ATM("Mobile Cash: I'm at the ATM"),
	MCW_ERROR("Mobile Cash: Error"),
	TRACK_EMAIL_PROMPT("Email Prompt: Update Email"),
	
	// Android Wear related
	TRACK_ANDROID_WEAR_QUICK_BALANCE_SETTINGS("Android Wear: Quick Balance Settings"),
	TRACK_ANDROID_WEAR_QUICK_BALANCE_ENABLED("Android Wear: Quick Balance feature enabled"),
	TRACK_ANDROID_WEAR_QUICK_BALANCE_DISABLED("Android Wear: Quick Balance feature disabled"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE("Android Wear: Get Balance requested"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_SUCCESSFUL("Android Wear: Balance request successful"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_FAILED("Android Wear: Balance request failed"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION("Android Wear: Get Account Transactions"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_SUCCESSFUL("Android Wear: Transactions request successful"),
	TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_FAILED("Android Wear: Transactions request failed"),
	
	
	/**
	 * Two constants are declared on this line, and each still gets its own ordinal, in
	 * left-to-right order.
	 */
	TRACK_ESIGN_DISCLOSURE("E-Sign Disclosure"), TRACK_TCPA_DISCLOSURE("TCPA Disclosure"),
	
	//Change Pin Pages
	TRACK_PIN_PROMPT("Update Pin Prompt: Update Pin"),
	/**
	 * These labels end in ": " and contain no "@", so fillPlaceholder returns them unchanged.
	 * Analytics.trackPageWithSuffix appends its suffix to the label, so a suffix of "Pay" gives
	 * "SSO Link: Pay".
	 */
	TRACK_SSO_LINK("SSO Link: "),
	TRACK_PUBLIC_LINK("Public Link: "),

	// App Connect Pages
	TRACK_APP_CONNECT_LINK("App Connect Link: "),
	TRACK_APP_CONNECT_STORE_VIEW("App Connect: App Store Launched"),
	
	// My Settings
	TRACK_MY_SETTINGS_LAUNCH("My Settings: Launched"),
	
	// Bill pay payee pages
	TRACK_PAYEE_OPTIONS_LAUNCH("Bill Pay: Payee options"),
	/**
	 * These use the "Bill Pay:" prefix with a capital P, unlike the earlier "Bill pay" labels.
	 */
	TRACK_EBILL_ENROLLMENT_LAUNCH("Bill Pay: eBill enrollment form"),
	TRACK_MANAGE_EBILL("Bill Pay: Manage eBills"),
	TRACK_VIEW_EBILL("Bill Pay: View eBill"),
	TRACK_UPDATE_EBILL_INFO("Bill Pay: Update eBill"),
	TRACK_AUTOMATIC_PAYMENT_ENROLLMENT_LAUNCH("Bill Pay: Automatic Payment enrollment form"),
	TRACK_MULTIPLE_PAYMENT_RULES("Bill Pay: Multiple payment rules"),
	TRACK_PAYEE_PAYMENT_HISTORY("Bill Pay: Payee payment history"),
	TRACK_PAYEE_PAYMENT_HISTORY_DETAILS("Bill Pay: Payee payment history details"),
	TRACK_EDIT_PAYEE("Bill Pay: Edit Payee"),
	/**
	 * The semicolon ends the constant list, so a new constant goes before it and the semicolon
	 * moves to the new last entry. Inserting or reordering constants changes values() order and
	 * ordinal(), but no label.
	 */
	TRACK_SCHEDULE_PAYMENT_HISTORY_DETAILS("Bill Pay: Schedule payment history details");

	/** Label for this screen. */
	private final String label;

	/**
	 * Creates a new page with the given label.
	 * 
	 * @param label
	 *            the label for this page
	 */
	private TrackingPage(final String label) {
		// The label is stored once in a final field with no null check, so a null label would make
		// toString return null.
		this.label = label;
	}

	/**
	 * Returns the label for this page.
	 * 
	 * @return the label for this page
	 */
	@Override
	public final String toString() {
		// Returns the label rather than name(), so Analytics.trackPage and trackPageWithSuffix
		// report this text, while name() still gives the Java identifier.
		return this.label;
	}

	/**
	 * Fills the first "@" placeholder token in the label with the first given value.
	 * 
	 * @param placeholderValue
	 *            the values to be inserted into the label; only the first one is used
	 * 
	 * @return a string with the placeholder value inserted
	 */
	public final String fillPlaceholder(
			final String... placeholderValue) {
		// Working on a local copy leaves the constant's label untouched, so the same template can
		// be filled again with another value.
		String tmpLabel = this.label;
		// The bounds 0 to 0 make the body run exactly once, so only placeholderValue[0] is read
		// and any further values are ignored. A call with no values throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0; i<=0; i++) {
			// replaceFirst reads "@" as a regular expression that matches a literal "@", and only
			// the first one is replaced; a label without "@" comes back unchanged.
			// quoteReplacement escapes "$" and "\" in the value so they are inserted as text, so
			// "a$1" gives "Quick Link: a$1" rather than a group reference.
			tmpLabel = tmpLabel.replaceFirst("@", Matcher.quoteReplacement(placeholderValue[0]));
		}
		return tmpLabel;
	}
}
