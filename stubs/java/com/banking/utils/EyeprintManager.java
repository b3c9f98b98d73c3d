// Stand-in for the eye-scanner SDK entry point: this host has no eye scanner and no scanner library.
package com.banking.utils;

public final class EyeprintManager {
	private static EyeprintManager instance;

	public static synchronized EyeprintManager getInstance() {
		if (instance == null) {
			instance = new EyeprintManager();
		}
		return instance;
	}

	public void initialize() {
	}

	/** A scan needs the scanner's native library, which this host lacks; the app then shows its unsupported-device dialog. */
	public void start() {
		throw new UnsatisfiedLinkError("no eye scanner library on this host");
	}
}
