package com.intuit.security;

/**
 * PasswordPolicy - The compliance rules that must be met by a valid PIN.
 */
public final class PasswordPolicy {

	/**
	 * Password Policy version
	 */
	private String version = "MOBILE_1_0";
	
	/**
	 * Default = 8 characters.
	 */
	int minLength = 8;
	
	/**
	 * Default = 0 special characters meaning any non-alphanumeric character.
	 */
	int minSpecialChars = 0;
	
	/**
	 * Default = do not enforce upper and lower case mix.
	 */
	boolean requireMixedCase = false;
	
	/**
	 * Default = do not enforce mix of letters & numbers (alphaNumerics).
	 */
	boolean requireLettersAndDigits = false;
	
	/**
	 * Default = do not require special characters.
	 */
	private boolean requireSpecialChars = false;
	
	/**
	 * Maximum run of a repeated character, default = 5.
	 */
	int maxRepeatedChars = 5;
	
	/**
	 * History size, default = 5.
	 */
	int historySize = 5; 

	
	/**
	 * Maximum age, default = 900.
	 */
	int maxAgeDays = 900;

	public final String serialize() {
		String serial = "LL-S-M-A-R-C-000000000";

		if (minLength > 9) {
			serial = serial.replaceFirst("LL-", "" + minLength);
		} else {
			serial = serial.replaceFirst("LL-", "0" + minLength);
		}

		serial = serial.replaceFirst("S-", "" + minSpecialChars);

		if (requireMixedCase == true)
			serial = serial.replaceFirst("M-", "1");
		else
			serial = serial.replaceFirst("M-", "0");

		if (requireLettersAndDigits == true)
			serial = serial.replaceFirst("A-", "1");
		else
			serial = serial.replaceFirst("A-", "0");

		if (requireSpecialChars == true)
			serial = serial.replaceFirst("C-", "1");
		else
			serial = serial.replaceFirst("C-", "0");

		serial = serial.replaceFirst("R-", "" + maxRepeatedChars);

		return serial;
	}

}
