package com.banking.checkmodel;

import android.content.Context;

/**
 * Aggregation for objects that will be configured by device/screen parameters such as
 * width/height, density, etc.
 * <br>
 */
public final class DisplayRegistry {
	/**
	 * Enumeration of object types
	 */
	public static final class DisplayKind {

		public static final int DISPLAY_INFO = 1;

		/**
		 * values() hands out a clone of this array, so callers cannot change the set of kinds that
		 * configureAll walks.
		 */
		private static final int[] VALUES = {
				DISPLAY_INFO
		};

		public static int[] values() {
			return VALUES.clone();
		}

		protected DisplayKind() {
		}
	}

	private static DisplayInfo displayInfo = new DisplayInfo();

	public static synchronized DisplayConfigurer getConfigurer(int kind) {
		switch (kind) {
			case DisplayKind.DISPLAY_INFO:
				return displayInfo;
			default:
				return null;
		}
	}

	/**
	 * Configures all {@link DisplayRegistry.DisplayKind} objects
	 *
	 * @param activity context to be based from
	 */
	public static void configureAll(final Context activity) {
		// Every kind listed in VALUES needs a matching case in getConfigurer, because the
		// configurer returned for it is called directly with no null check.
		for (int kind : DisplayRegistry.DisplayKind.values()) {
			DisplayConfigurer configuration = getConfigurer(kind);
			configuration.configure(activity);
		}
	}
}
