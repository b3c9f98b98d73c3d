/*
 * Turns the error names reported for a check image into enum constants and picks the one to show.
 * loadMessages copies a string-array resource onto the constants by position, and reloadMessages
 * reruns it. resolveError may rename a MICRLocate entry and then hands the array to mostSevere.
 */
package com.banking.utils;

import android.content.Context;
import android.text.TextUtils;

import com.banking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum CheckImageError {
	TooDark(1),
	TooLight(2),
	SpotNoise(3),
	UndersizedImage(4),
	OversizedImage(5),
	FoldedCorners(6),
	ExcessSkew(7),
	BelowMinSize(8),
	AboveMaxSize(9),
	FrontRecognition(10),
	BackTooDark(11),
	BackTooLight(12),
	OutOfScale(13),
	BackUndersizedImage(14),
	BackOversizedImage(15),
	BackBelowMinSize(16),
	BackAboveMaxSize(17),
	BackRecognition(18),
	CropError(19),
	BackCropError(20),
	SystemError(21),
	General(22),
	RearEndorsement(23),
	MICRLocate(24),
	BackMICRLocate(25);

	private int code;
	public String errorMessage;
	private static boolean initialized;

	private CheckImageError(int code) {
		this.code = code;
	}

	/**
	 * The i-th string goes to the i-th constant in declaration order; constants past the array's
	 * length keep their earlier message, which is null at first.
	 */
	public static void loadMessages(Context context) {
		if (!initialized) {
			String[] messages = context.getResources().getStringArray(R.array.error_user_message);
			CheckImageError[] errors = CheckImageError.values();
			for (int i = 0; i < messages.length; i++) {
				errors[i].errorMessage = messages[i];
			}

			initialized = true;
		}
	}

	public static void reloadMessages(Context context) {
		initialized = false;
		CheckImageError.loadMessages(context);
	}

	private static CheckImageError mostSevere(String[] errors) {
		List<CheckImageError> errorsList = new ArrayList<CheckImageError>();

		for (int i = 0; i < errors.length; i++) {
			try {
				// A null entry throws inside trim, and an empty or unknown name fails valueOf;
				// both are caught here and recorded as General.
				errorsList.add(CheckImageError.valueOf(errors[i].trim()));
			} catch (Exception e) {
				// Add General error
				errorsList.add(CheckImageError.valueOf("General"));
			}
		}

		// Enums sort by declaration order, so index 0 holds the earliest-declared constant given;
		// the array must hold at least one entry or get(0) throws.
		Collections.sort(errorsList); // <- ordered by code
		return errorsList.get(0);
	}

	public static CheckImageError resolveError(String[] errors, int reqCode) {
		int micrIndex = -1;
		for (int i = 0; i < errors.length; i++) {
			String error = errors[i];
			if (TextUtils.isEmpty(error)) {
				continue;
			}
			if (error.trim().equals(CheckImageError.MICRLocate.toString())) {
				micrIndex = i;
				break;
			}
		}

		if (micrIndex != -1 && reqCode == 1002) {
			// This writes into the caller's array, so the renamed entry is still there after the
			// call returns.
			errors[micrIndex] = CheckImageError.BackMICRLocate.toString();
		}

		return mostSevere(errors);
	}
}
