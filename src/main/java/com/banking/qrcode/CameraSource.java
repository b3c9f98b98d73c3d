package com.banking.qrcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.banking.utils.DeviceUtils;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the device camera's preview into a surface and hands every preview frame to a vision
 * Detector. Frames arrive on the thread that opened the camera, so the detector's processor runs
 * there too.
 */
@SuppressWarnings("deprecation")
public final class CameraSource {

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth;
    private int requestedPreviewHeight;
    private String focusMode;
    private FrameProcessor frameProcessor;

    private Camera camera;
    private Camera.Size previewSize;

    private CameraSource() {
    }

    /**
     * Holds a new source and the detector its frames go to; the statics below configure the
     * source before it is started.
     */
    public static final class Builder {
        public final CameraSource cameraSource;
        public final Detector<?> detector;

        public Builder(final Context context, final Detector<?> detector) {
            this.cameraSource = new CameraSource();
            this.detector = detector;
        }
    }

    /** Reads from the back-facing camera. */
    public static void prepareSource(final CameraSource source) {
        source.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** Asks for a 1024x768 preview until a size is set. */
    public static void prepareDefaults(final CameraSource source) {
        source.requestedPreviewWidth = 1024;
        source.requestedPreviewHeight = 768;
    }

    public static void setPreviewWidth(final CameraSource source, final int width) {
        source.requestedPreviewWidth = width;
    }

    public static void setPreviewHeight(final CameraSource source, final int height) {
        source.requestedPreviewHeight = height;
    }

    /** Applied only when the camera supports the mode. */
    public static void setFocusMode(final CameraSource source, final String mode) {
        source.focusMode = mode;
    }

    public static void setFrameProcessor(final CameraSource source, final FrameProcessor processor) {
        source.frameProcessor = processor;
    }

    /**
     * Opens the camera and starts its preview into the holder's surface. A second call while
     * running does nothing.
     */
    public synchronized void start(final SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = openCamera();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            camera.release();
            camera = null;
            throw e;
        }
        camera.setPreviewCallback(frameProcessor);
        camera.startPreview();
    }

    /** Stops the preview and releases the camera; safe to call when not started. */
    public synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                new StringBuilder("Failed to clear camera preview: ").append(e.getMessage());
                DeviceUtils.checkLogEnabled();
            }
            camera.release();
            camera = null;
        }
    }

    private Camera openCamera() throws IOException {
        int cameraId = -1;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        final Camera opened;
        try {
            opened = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera.", e);
        }
        if (opened == null) {
            throw new IOException("Could not open camera.");
        }

        final Camera.Parameters parameters = opened.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        opened.setParameters(parameters);
        previewSize = opened.getParameters().getPreviewSize();
        return opened;
    }

    /** The supported size with the least width plus height difference from the request. */
    private Camera.Size closestSize(final List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                final int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * Wraps each NV21 preview frame in a vision Frame and gives it to the detector, whose
     * processor receives the detections.
     */
    public final class FrameProcessor implements Camera.PreviewCallback {

        private final Detector<?> detector;

        public FrameProcessor(final Detector<?> detector) {
            this.detector = detector;
        }

        @Override
        public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
            if (data == null || previewSize == null) {
                return;
            }
            final Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                    .build();
            detector.receiveFrame(frame);
        }
    }
}
