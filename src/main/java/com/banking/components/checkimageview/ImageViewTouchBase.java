package com.banking.components.checkimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a (possibly rotated) bitmap fitted to the view and lets subclasses zoom
 * and pan it. The displayed matrix is the fit matrix followed by the user's zoom and pan.
 */
public abstract class ImageViewTouchBase extends ImageView {

	/** Minimum largest zoom; a large bitmap on a small view allows more. */
	private static final float MIN_MAX_ZOOM = 3f;
	private static final long SCROLL_DURATION_MS = 300;

	protected final Handler handler = new Handler(Looper.getMainLooper());

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
	private float maxZoom = MIN_MAX_ZOOM;
	private int viewWidth = -1;
	private int viewHeight = -1;
	private Runnable onLayoutRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
		setupGestureDetectors();
	}

	/** Called once from the constructor. */
	protected void setupGestureDetectors() {
	}

	/** Called after every zoom with the new scale. */
	protected void onScaleChanged(float scale) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		Runnable pending = onLayoutRunnable;
		if (pending != null) {
			onLayoutRunnable = null;
			pending.run();
		} else if (bitmapDisplayed.bitmap != null) {
			fitBaseMatrix(bitmapDisplayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		setImageRotateBitmapReset(new RotateBitmap(bitmap, rotation), reset);
	}

	/**
	 * Shows the bitmap fitted to the view; reset also drops the user's zoom and pan. Before the
	 * first layout the call is kept and run once the view has a size.
	 */
	public void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
		if (viewWidth <= 0) {
			onLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageRotateBitmapReset(bitmap, reset);
				}
			};
			return;
		}
		bitmapDisplayed = bitmap;
		if (bitmap.bitmap != null) {
			fitBaseMatrix(bitmap, baseMatrix);
			super.setImageBitmap(bitmap.bitmap);
		} else {
			baseMatrix.reset();
			super.setImageBitmap(null);
		}
		if (reset) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		maxZoom = computeMaxZoom();
	}

	/** Removes the image, for example before another one is loaded. */
	public void clear() {
		setImageRotateBitmapReset(new RotateBitmap(null, 0), true);
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	/** The user's zoom: 1 is the fitted size. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Back to the fitted size, centred. */
	public void resetScale() {
		zoomTo(1f, getWidth() / 2f, getHeight() / 2f);
	}

	/** The displayed bitmap's bounds in view coordinates, or null without a bitmap. */
	public RectF getBitmapRect() {
		if (bitmapDisplayed.bitmap == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, bitmapDisplayed.bitmap.getWidth(), bitmapDisplayed.bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** Zooms about the given point, to at most getMaxZoom(). */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center();
		onScaleChanged(getScale());
	}

	/** Zooms about the given point in steps over durationMs. */
	public void animateZoomTo(final float scale, final float centerX, final float centerY, final int durationMs) {
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float fraction = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) Math.max(1, durationMs));
				zoomTo(startScale + (scale - startScale) * fraction, centerX, centerY);
				if (fraction < 1f) {
					handler.post(this);
				}
			}
		});
	}

	/** Moves the image, keeping it on screen. */
	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	/** A runnable that pans by (dx, dy) over a short time, starting at startTime. */
	protected Runnable createScrollRunnable(final long startTime, final float dx, final float dy) {
		return new Runnable() {
			private float doneX;
			private float doneY;

			@Override
			public void run() {
				float fraction = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) SCROLL_DURATION_MS);
				float x = dx * fraction;
				float y = dy * fraction;
				panBy(x - doneX, y - doneY);
				doneX = x;
				doneY = y;
				if (fraction < 1f) {
					handler.post(this);
				}
			}
		};
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Centres an image smaller than the view and keeps a larger one against the view's edges. */
	private void center() {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		float deltaX = offset(rect.left, rect.right, getWidth());
		float deltaY = offset(rect.top, rect.bottom, getHeight());
		if (deltaX != 0 || deltaY != 0) {
			suppMatrix.postTranslate(deltaX, deltaY);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private static float offset(float start, float end, int size) {
		float length = end - start;
		if (length < size) {
			return (size - length) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Rotates the bitmap about its centre and scales it to fit the view, centred. */
	private void fitBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		matrix.reset();
		if (bitmap.bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float width = bitmap.rotatedWidth > 0 ? bitmap.rotatedWidth : bitmap.bitmapWidth;
		float height = bitmap.rotatedHeight > 0 ? bitmap.rotatedHeight : bitmap.bitmapHeight;
		float scale = Math.min(viewWidth / width, viewHeight / height);
		matrix.postTranslate(-bitmap.bitmapWidth / 2f, -bitmap.bitmapHeight / 2f);
		matrix.postRotate(bitmap.getRotation());
		matrix.postScale(scale, scale);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}

	private float computeMaxZoom() {
		if (bitmapDisplayed.bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return MIN_MAX_ZOOM;
		}
		float ratio = Math.max(bitmapDisplayed.bitmapWidth / (float) viewWidth,
				bitmapDisplayed.bitmapHeight / (float) viewHeight) * 4f;
		return Math.max(MIN_MAX_ZOOM, ratio);
	}
}
