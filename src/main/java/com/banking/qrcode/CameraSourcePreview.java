package com.banking.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.banking.events.QRCodeReaderErrorEvent;
import com.banking.utils.DeviceUtils;

import java.io.IOException;

/**
 * Shows the camera preview. A requested start waits until the preview surface exists; a camera
 * that then fails to start is reported as a CAMERA_ERROR reader event.
 */
public class CameraSourcePreview extends ViewGroup {

    public CameraSource cameraSource;
    public boolean startRequested;

    private final SurfaceView surfaceView;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public final void startPreview() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            startRequested = false;
        }
    }

    public final void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        surfaceView.layout(0, 0, right - left, bottom - top);
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceAvailable = true;
            try {
                startPreview();
            } catch (IOException e) {
                DeviceUtils.getEventBus().post(new QRCodeReaderErrorEvent(CameraErrorCode.CAMERA_ERROR, e));
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceAvailable = false;
        }
    }
}
