/*
 * Holds a bitmap with a rotation in degrees and caches its original and rotated dimensions.
 * setBitmap recomputes both, and a null bitmap leaves the earlier dimensions unchanged.
 */
package com.banking.components.checkimageview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotateBitmap {
	Bitmap bitmap;
	int bitmapHeight;
	int bitmapWidth;
	int rotatedHeight;
	int rotatedWidth;
	int rotation;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		// Java's % keeps the sign, so -90 stays -90 and 450 becomes 90.
		this.rotation = (rotation % 360);
		setBitmap(bitmap);
	}

	public final int getRotation() {
		return this.rotation % 360;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.bitmapWidth = bitmap.getWidth();
			this.bitmapHeight = bitmap.getHeight();
			updateBounds();
		}
	}

	final void updateBounds() {
		Matrix matrix = new Matrix();
		int halfWidth = this.bitmapWidth / 2;
		int halfHeight = this.bitmapHeight / 2;
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postRotate(this.rotation);
		float offset = halfWidth;
		matrix.postTranslate(offset, offset);
		// Maps the full bitmap rectangle through the rotation, so its bounding box gives the
		// rotated size. For 90 degrees, a 200x100 bitmap yields 100x200.
		RectF bounds = new RectF(0.0F, 0.0F, this.bitmapWidth,
				this.bitmapHeight);
		matrix.mapRect(bounds);
		this.rotatedWidth = (int) bounds.width();
		this.rotatedHeight = (int) bounds.height();
	}
}
