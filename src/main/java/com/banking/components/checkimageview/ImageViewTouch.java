/*
 * Turns touches into zoom, pan, fling and tap actions on top of ImageViewTouchBase. On FROYO and
 * later, a ScaleGestureDetector drives pinch zoom while a GestureDetector handles double-tap zoom
 * steps, scrolling and flings. Both detectors update the shared currentScale and zoomState. Older
 * versions use only a plain gesture listener for flings and taps. The fling and tap listeners are
 * called without null checks, so both must be set before gestures arrive.
 */
package com.banking.components.checkimageview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.FROYO)
public class ImageViewTouch extends ImageViewTouchBase {

	private GestureDetector gestureDetector;
	private ScaleListener scaleListener;
	private SimpleGestureListener simpleGestureListener;

	private ScaleGestureDetector scaleDetector;
	private FullGestureListener fullGestureListener;
	/**
	 * The scale that pinch steps multiply from. It is updated by pinch, by double tap and by any
	 * scale change made outside a pinch.
	 */
	private float currentScale;
	private OnSingleTapListener tapListener;
	/**
	 * The zoom added by each double tap: a third of the maximum zoom, recomputed whenever a bitmap
	 * is set.
	 */
	float zoomStep;
	private OnFlingListener flingListener;
	/**
	 * A value of 1 means double taps keep zooming in; -1 means the next double tap returns to
	 * scale 1.
	 */
	int zoomState;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected final void setupGestureDetectors() {
		super.setupGestureDetectors();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			simpleGestureListener = new SimpleGestureListener();
			scaleListener = new ScaleListener();
			scaleDetector = new ScaleGestureDetector(getContext(),
					scaleListener);
			gestureDetector = new GestureDetector(getContext(),
					simpleGestureListener, null, true);

			currentScale = 1.0f;
			zoomState = 1;
		} else {
			fullGestureListener = new FullGestureListener();
			gestureDetector = new GestureDetector(getContext(),
					fullGestureListener);
		}
	}

	@Override
	public void setImageRotateBitmapReset(
			RotateBitmap bitmap, boolean reset) {
		super.setImageRotateBitmapReset(
				bitmap, reset);
		zoomStep = (getMaxZoom() / 3);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			scaleDetector.onTouchEvent(event);
			// Scroll and fling detection is skipped while a pinch is in progress, so a two-finger
			// gesture does not also pan.
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}

			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

				// Snaps back to full size when a gesture ends below scale 1, which a pinch can
				// reach down to 0.9.
				if (getScale() < 1f) {
                    resetScale();
                }

			}

			// Consumes every event on this path so the view keeps receiving the rest of the
			// gesture.
			return true;

		} else {
			return gestureDetector.onTouchEvent(event);
		}
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// During a pinch, onScale owns currentScale, so only scale changes made elsewhere
			// overwrite it here.
			if (!scaleDetector.isInProgress()) {
				currentScale = scale;
			}
		}
	}

	/**
	 * True when the whole bitmap fits inside the view and the horizontal
	 * fling distance is larger than the touch slop.
	 */
	private boolean shouldNotifyFling(float distanceX) {
		RectF bitmapRect = getBitmapRect();
		if (bitmapRect != null) {
			// Example: if the touch slop were 8 and the bitmap fit inside the view, a 5 px move
			// would be ignored and a 20 px move reported.
			if ((bitmapRect.height() <= getHeight())
					&& (bitmapRect.width() <= getWidth())
					&& (distanceX != 0)
					&& !(Math.abs(distanceX) <= ViewConfiguration.getTouchSlop())) {
				return true;
			}
		}
		return false;
	}

	private final class FullGestureListener implements
			GestureDetector.OnGestureListener {

		@Override
		public final boolean onFling(MotionEvent e1,
				MotionEvent e2, float velocityX,
				float velocityY) {
			float distanceX = e2.getX() - e1.getX();
			if (shouldNotifyFling(distanceX))
				flingListener.onFlingDistance(distanceX);
			return true;
		}

		@Override
		public final void onLongPress(MotionEvent e) {

		}

		@Override
		public final boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public final void onShowPress(MotionEvent e) {

		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {

			tapListener.onSingleTap();
			return true;
		}

		@Override
		public final boolean onDown(MotionEvent e) {
			return true;
		}
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	@SuppressLint("NewApi")
	final class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@SuppressLint("NewApi")
		@Override
		public final boolean onScale(ScaleGestureDetector detector) {

			detector.getCurrentSpan();

			detector.getPreviousSpan();

			// The scale factor is relative to the previous pinch event, so each step builds on
			// currentScale. Example: at 2.0 with factor 1.1 the result is 2.2, clamped to the
			// range from 0.9 to maxZoom.
			float newScale = currentScale * detector.getScaleFactor();

			float min = Math.min(getMaxZoom(), Math.max(newScale, .9f));

			zoomTo(min, detector.getFocusX(), detector.getFocusY());

			currentScale = Math.min(getMaxZoom(), Math.max(min, .9f));
			// A pinch puts double tap back into zoom-in mode.
			zoomState = 1;
			invalidate();

			return true;
		}
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	final class SimpleGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			float scale = getScale();
			float targetScale = ImageViewTouch.this.getMaxZoom();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

				if (zoomState == 1) {
					// Example: maximum zoom 3 gives a zoomStep of 1. At scale 1, 1+2 ≤ 3, so the
					// target is 2. At scale 2, 2+2 > 3, so the state flips to -1 and the target
					// stays at the maximum zoom. The next double tap returns to 1.
					if ((scale + (zoomStep * 2f)) <= ImageViewTouch.this
							.getMaxZoom()) {
						targetScale = scale + zoomStep;
					} else {
						zoomState = -1;
					}
				} else {
					targetScale = 1f;
					zoomState = 1;
				}
			} else {
				targetScale = 0;
			}
			float min = Math.min(getMaxZoom(), Math.max(targetScale, .9f));
			// currentScale is set to the target at once, before the 200 ms animation reaches it.
			currentScale = min;
			animateZoomTo(min, e.getX(), e.getY(), 200);
			invalidate();
			return super.onDoubleTap(e);
		}
		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if ((e1 == null) || (e2 == null)) {
				return false;
			}
			if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1))
				return false;
			if (scaleDetector.isInProgress())
				return false;
			// Panning happens only when zoomed; at exactly scale 1 the scroll is not consumed.
			if ((getScale() == 1.0f))
				return false;
			panBy(-distanceX, -distanceY);
			invalidate();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if ((e1 == null) || (e2 == null)) {
				return false;
			}
			if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1))
				return false;
			if (scaleDetector.isInProgress())
				return false;
			float distanceX = e2.getX() - e1.getX();
			float distanceY = e2.getY() - e1.getY();

			// When the bitmap fits inside the view, the fling is reported to the listener instead
			// of scrolling the image.
			if (shouldNotifyFling(distanceX)) {
				flingListener.onFlingDistance(distanceX);
				return false;
			}

			// Example: a 400 px fling at 1000 px/s scrolls 200 px, while a fling at 500 px/s on
			// both axes does not scroll.
			if ((Math.abs(velocityX) > 800f) || (Math.abs(velocityY) > 800f)) {
				// scroll by half the fling distance, animated from now
				long startTime = System.currentTimeMillis();
				handler.post(createScrollRunnable(startTime,
						distanceX / 2.0F, distanceY / 2.0F));
				invalidate();
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {

			tapListener.onSingleTap();
			return super.onSingleTapConfirmed(e);
		}
	}

	public void setOnFlingNotificationListener(OnFlingListener listener) {
		flingListener = listener;
	}

	public void setOnSingleTapListener(
			OnSingleTapListener listener) {
		tapListener = listener;
	}
}
