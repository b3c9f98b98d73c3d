package com.banking.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.utils.DeviceUtils;
import com.vertifi.imageproc.ImageProcessing;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of the back camera for check capture. It lays out the check frame in DisplayInfo
 * (frame, screen and preview rectangles, crop bounds) once its size is known, focuses on request
 * and hands the picture taken to its PreviewListener.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Receives the preview's results.
	 */
	public interface PreviewListener {
		boolean isOverlayEnabled();

		void updateOverlayPoints(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight);

		void onPictureTaken(byte[] data);

		void showError(String message);
	}

	// width to height ratio of a check
	private static final float CHECK_ASPECT_RATIO = 2.18f;
	// part of the preview the check frame may take
	private static final float FRAME_FILL = 0.9f;
	// shortest time between two corner detections on preview frames
	private static final long DETECTION_INTERVAL_MS = 500L;

	// true when the picture goes to the Vertifi processing (CameraFragment's KEY_IS_VERTIFY)
	private static boolean isVertify = true;

	public Camera camera;
	public List<String> supportedFlashModes;
	public boolean isFocusing;
	public boolean isTakingPicture;
	public boolean continuousFocusMode;
	public int focusCount;

	private PreviewListener listener;
	private boolean surfaceReady;
	private volatile boolean detecting;
	private long lastDetection;

	/**
	 * Looks for the check's corners in a preview frame now and then, and shows them on the overlay
	 * (the auto mode takes the picture once they stay in the frame).
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera previewing) {
			long now = System.currentTimeMillis();
			if (!isVertify || listener == null || detecting || isTakingPicture
					|| now - lastDetection < DETECTION_INTERVAL_MS || !listener.isOverlayEnabled()) {
				return;
			}
			lastDetection = now;
			detecting = true;
			final Camera.Size size = previewing.getParameters().getPreviewSize();
			final int format = previewing.getParameters().getPreviewFormat();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						detectCorners(data, format, size.width, size.height);
					} finally {
						detecting = false;
					}
				}
			}).start();
		}
	};

	public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera taken) {
			isTakingPicture = false;
			if (listener != null) {
				listener.onPictureTaken(data);
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera focused) {
			// The picture is taken after the focus, whether it succeeded or not.
			isFocusing = false;
			focusCount++;
			if (camera != null && !isTakingPicture) {
				isTakingPicture = true;
				try {
					camera.takePicture(null, null, pictureCallback);
				} catch (RuntimeException e) {
					isTakingPicture = false;
					DeviceUtils.checkLogEnabled();
					if (listener != null) {
						listener.showError(e.getMessage());
					}
				}
			}
		}
	};

	public CameraPreview(Context context) {
		super(context);
		initialize(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		DisplayRegistry.configureAll(context);
		getHolder().addCallback(this);
		openCamera();
	}

	public static void setIsVertify(boolean vertify) {
		isVertify = vertify;
	}

	public final void setOnPreviewListener(PreviewListener previewListener) {
		listener = previewListener;
	}

	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				camera = null;
			}
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				List<String> focusModes = parameters.getSupportedFocusModes();
				continuousFocusMode = focusModes != null
						&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				if (continuousFocusMode) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					camera.setParameters(parameters);
				}
			}
		}
	}

	/**
	 * Sets the flash mode when the camera supports it.
	 *
	 * @return true when the mode was set
	 */
	public final boolean setFlashMode(String flashMode) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes == null || !modes.contains(flashMode)) {
			return false;
		}
		parameters.setFlashMode(flashMode);
		camera.setParameters(parameters);
		return true;
	}

	/**
	 * Focuses after delay milliseconds, then takes the picture.
	 */
	public final void startAutoFocus(long delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (camera == null) {
					isFocusing = false;
					return;
				}
				try {
					camera.autoFocus(autoFocusCallback);
				} catch (RuntimeException e) {
					isFocusing = false;
					DeviceUtils.checkLogEnabled();
					if (listener != null) {
						listener.showError(e.getMessage());
					}
				}
			}
		}, delay);
	}

	/**
	 * Starts the preview again, reopening the camera when it was released.
	 */
	public final void resumePreview(boolean reset) {
		openCamera();
		if (reset) {
			isFocusing = false;
			isTakingPicture = false;
			focusCount = 0;
		}
		startPreview();
	}

	/**
	 * Stops the preview and releases the camera to other applications.
	 */
	public final void pausePreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera != null && surfaceReady) {
			try {
				camera.setPreviewDisplay(getHolder());
				camera.setPreviewCallback(previewCallback);
				camera.startPreview();
			} catch (Exception e) {
				if (listener != null) {
					listener.showError(e.getMessage());
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		layoutFrame(width, height);
		if (camera != null) {
			camera.stopPreview();
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		layoutFrame(width, height);
	}

	private void detectCorners(byte[] frame, int format, int width, int height) {
		if (format != ImageFormat.NV21 || width <= 0 || height <= 0) {
			return;
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		new YuvImage(frame, format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, jpeg);
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
		if (bitmap == null) {
			return;
		}
		DisplayInfo displayInfo = (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
		Point[] corners = new Point[4];
		List<String> requirements = new ArrayList<String>();
		ImageProcessing.a(bitmap, corners, requirements, null, displayInfo.cropBounds, displayInfo.screenRect);
		bitmap.recycle();
		final Point[] onView = new Point[4];
		for (int i = 0; i < corners.length; i++) {
			if (corners[i] == null) {
				// nothing found: the overlay shows no corners
				onView[i] = new Point(0, 0);
			} else {
				onView[i] = new Point(corners[i].x * getWidth() / width, corners[i].y * getHeight() / height);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// corners in the order top left, top right, bottom right, bottom left
					listener.updateOverlayPoints(onView[0], onView[1], onView[3], onView[2]);
				}
			}
		});
	}

	/**
	 * Places the check frame, with a check's proportions, in the middle of a preview of the given
	 * size, and publishes it in DisplayInfo (scaled bounds as fractions of the preview, crop bounds
	 * in its pixels, as ImageProcessing maps them from the screen rectangle onto the picture).
	 */
	private void layoutFrame(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		float frameWidth = width * FRAME_FILL;
		float frameHeight = frameWidth / CHECK_ASPECT_RATIO;
		if (frameHeight > height * FRAME_FILL) {
			frameHeight = height * FRAME_FILL;
			frameWidth = frameHeight * CHECK_ASPECT_RATIO;
		}
		float left = (width - frameWidth) / 2f / width;
		float top = (height - frameHeight) / 2f / height;
		RectF bounds = new RectF(left, top, 1f - left, 1f - top);

		DisplayInfo displayInfo = (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
		displayInfo.screenRect = new Rect(0, 0, width, height);
		// previewRect stays as ReviewSnapFragment sets it: the front image's bounds, the size the back takes
		displayInfo.cropBounds = new RectF(bounds.left * width, bounds.top * height, bounds.right * width, bounds.bottom * height);
		displayInfo.scaledBounds = bounds;
		// Set last: CameraFragment waits for it before laying the overlay over the preview.
		displayInfo.frameRect = new Rect(0, 0, width, height);
	}
}
