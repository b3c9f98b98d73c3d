/*
 * Describes how login credentials are shown and checked: a display mask for the user ID and, for
 * the password, a list of pattern validators with localized labels plus minimum and maximum
 * lengths. Each nested object is built in a field initializer, so a missing JSON section still
 * yields an object holding its defaults rather than null.
 */
package com.banking.model.JSON.fiConfiguration;

import com.banking.model.JSON.LocalizationLabel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CredentialConfiguration implements FIConfiguration {
	public static class UserIDConfiguration {
		@SerializedName("mask")
		private Mask mask = new Mask();

		public Mask getMask() {
			return mask;
		}
	}

	public static class PasswordConfiguration {

		/**
		 * Left null when the JSON has no validators array, unlike the other members here, which
		 * default to an object.
		 */
		@SerializedName("validators")
		private List<PasswordValidator> passwordValidators;
		@SerializedName("length")
		private Length length = new Length();

		public static class Length {
			/**
			 * Both bounds read as 0 when their keys are missing.
			 */
			@SerializedName("minimum")
			private int minimumLength;
			@SerializedName("maximum")
			private int maximumLength;

			public int getMinimumLength() {
				return minimumLength;
			}

			public int getMaximumLength() {
				return maximumLength;
			}
		}

		public List<PasswordValidator> getPasswordValidators() {
			return passwordValidators;
		}

		public Length getLength() {
			return length;
		}

	}

	/**
	 * Defaults are the character "*" repeated to a length of 4, with leading false. Each key the
	 * JSON supplies overrides only its own field.
	 */
	public static class Mask {
		@SerializedName("character")
		private String character = "*";

		@SerializedName("length")
		private int length = 4;

		@SerializedName("leading")
		private boolean leading;

		public String getCharacter() {
			return character;
		}

		public int getLength() {
			return length;
		}

		public boolean isLeading() {
			return leading;
		}
	}

	public static class PasswordValidator {
		/**
		 * Defaults to the empty string and the label to an empty map, so neither getter returns
		 * null unless the JSON sets one explicitly to null.
		 */
		@SerializedName("pattern")
		private String pattern = "";

		@SerializedName("label")
		private LocalizationLabel label = new LocalizationLabel();

		public String getPattern() {
			return pattern;
		}

		public LocalizationLabel getLabel() {
			return label;
		}
	}

	@SerializedName("userId")
	private UserIDConfiguration userId = new UserIDConfiguration();

	@SerializedName("password")
	private PasswordConfiguration password = new PasswordConfiguration();

	public UserIDConfiguration getUserId() {
		return userId;
	}

	public PasswordConfiguration getPassword() {
		return password;
	}
}
