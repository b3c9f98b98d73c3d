/*
 * Static wrapper around the app's default SharedPreferences. init must run before any other call,
 * because prefs stays null until then. Each put opens its own editor and commits synchronously
 * before returning. When a key is absent, getters return null for strings, 0 for ints and longs,
 * and false for booleans.
 */
package com.banking.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public final class PreferenceStore {
	private static SharedPreferences prefs;

	public final static void init() {
		prefs = PreferenceManager.getDefaultSharedPreferences(DeviceUtils
				.getContext());
	}

	public static String getString(final String key) {
		return prefs.getString(key, null);
	}

	public static String getStringOrDefault(final String key,
			final String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public static void putString(final String key, final String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);

		editor.commit();
	}

	public static void putInt(final String key, final int value) {
		final Editor editor = prefs.edit();
		editor.putInt(key, value);

		editor.commit();
	}

	public static int getInt(final String key) {
		return prefs.getInt(key, 0);
	}

	public static void putLong(final String key, final long value) {
		final Editor editor = prefs.edit();
		editor.putLong(key, value);

		editor.commit();
	}

	public static long getLong(final String key) {
		return prefs.getLong(key, 0);
	}

	public static boolean getBoolean(final String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * Same lookup as getBoolean, with false when the key is absent.
	 */
	public static boolean getFlag(final String key) {
		return prefs.getBoolean(key, false);
	}

	public static void putBoolean(final String key, final boolean value) {
                Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean containsKey(String key) {
		return prefs.contains(key);
	}

	public static void removeKey(final String key) {
		// The check skips opening an editor and committing when there is nothing to remove.
		if (containsKey(key)) { // delete our preference if present
			final Editor edit = prefs.edit();
			edit.remove(key);
			edit.commit();
		}
	}
}
