/*
 * Supplies one shared IPulsateManager, an EmptyPulsateManager created at class load.
 */
package com.obvora.external.pulsate.factory;

import com.obvora.external.pulsate.manager.IPulsateManager;

public class PulsateFactory {
	private static IPulsateManager instance = new EmptyPulsateManager();

	public static IPulsateManager getInstance() {
		return instance;
	}
}
