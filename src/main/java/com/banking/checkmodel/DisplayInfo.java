/*
 * Holds screen measurements. configure reads the default display's size and density and stores the
 * sides as shortSide and longSide whatever the orientation; they stay zero until configure runs,
 * as DisplayRegistry.configureAll does. getLibrary and getImageVersion fill their fields lazily,
 * from the session's RDC registration container and from ImageProcessing.a().
 */
package com.banking.checkmodel;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.banking.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.session.SessionState;
import com.vertifi.imageproc.ImageProcessing;

import java.util.ArrayList;

/**
 * Display information about application-specific goals.
 * <b>{@link #shortSide} and {@link #longSide} fields hold the shorter and the longer side of the
 * screen respectively, whatever the device orientation is</b>
 */
public final class DisplayInfo extends DisplayConfigurer {
	public int shortSide, longSide;

	public float density;


	public RectF cropBounds;

	public RectF scaledBounds;

	public Rect screenRect;

	public Rect frameRect;

	public Rect previewRect;

	public ArrayList<String> images = new ArrayList<String>();

	private String library;

	private String imageVersion;

	protected DisplayInfo() {
	}

	@Override
	public final void configure(final Context activity) {
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		shortSide = size.x;
		longSide = size.y;

		// Swap so the smaller value always ends up in shortSide: a landscape size of 1920x1080
		// becomes shortSide 1080 and longSide 1920, the same as in portrait.
		if (shortSide > longSide) {
			int temp = shortSide;
			shortSide = longSide;
			longSide = temp;
		}

		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density = metrics.density;
	}

	/**
	 * Get the value of library.
	 *
	 * @return the value of library
	 */
	public final String getLibrary() {
		// The lookup runs again on every call while library is null or empty, so a missing
		// container makes this return null; once the value is non-empty it is kept and never
		// refreshed.
		if (TextUtils.isEmpty(library)) {
			String modelKey = RDCRegistrationDataContainer.class.getName();
			RDCRegistrationDataContainer dataContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(modelKey);
			if (dataContainer != null) {
				library = dataContainer.getLibrary();
			}
		}
		return library;
	}

	public final String getImageVersion() {
		// Same caching rule: the call repeats until it yields a non-empty string.
		if (TextUtils.isEmpty(imageVersion)) {
			imageVersion = ImageProcessing.a();
		}
		return imageVersion;
	}
}
