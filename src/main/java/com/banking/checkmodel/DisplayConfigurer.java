package com.banking.checkmodel;

import android.content.Context;

/**
 * Abstract class that serves as a parent for all configurers
 */
public abstract class DisplayConfigurer {

	/**
	 * Configures an object (ex. {@code DisplayInfo}) from the given context.
	 *
	 * @param activity context to be used to determine object parameters
	 */
	public abstract void configure(final Context activity);
}
