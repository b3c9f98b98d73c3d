/*
 * Scans QR codes with the camera and turns the first detected code into an interactionId and atmId
 * pair that is posted on the event bus. Each resume builds a new detector and camera source,
 * starts the preview and arms a 30-second timer, and onPause stops both. The close button cancels
 * the timer and posts ExpiredSessionEvent, while a timer that fires posts AccountSelectedEvent.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.AccountSelectedEvent;
import com.banking.events.ExpiredSessionEvent;
import com.banking.events.PairValueEvent;
import com.banking.events.QRCodeReaderErrorEvent;
import com.banking.qrcode.CameraErrorCode;
import com.banking.qrcode.CameraSource;
import com.banking.qrcode.CameraSourcePreview;
import com.banking.utils.DeviceUtils;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public
class MCWQRCodeReaderFragment extends BaseScreenFragment
{
	private CameraSourcePreview cameraPreview;
	private Context context;
	private Handler timeoutHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		context = inflater.getContext();
		rootView = inflater.inflate(R.layout.mcw_qrcode_reader_layout, container, false);
		cameraPreview = (CameraSourcePreview) findViewInHost(R.id.preview_view);

		return rootView;
	}

    @Override
    public
    void onResume()
    {
        super.onResume();

		Detector barcodeDetector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();
		barcodeDetector.setProcessor(new BarcodeListener());

		// Landscape uses width and height as reported, and portrait swaps them; for example, a
		// portrait screen reporting 1080 by 1920 gives width 1920 and height 1080.
		int screenWidth = (DeviceUtils.isLandscape()) ?
							DeviceUtils.getScreenWidth() :
							DeviceUtils.getScreenHeight();
		int screenHeight = (DeviceUtils.isLandscape()) ?
							DeviceUtils.getScreenHeight() :
							DeviceUtils.getScreenWidth();

		CameraSource.Builder builder = new CameraSource.Builder(context, barcodeDetector);
		CameraSource.prepareSource(builder.cameraSource);
		CameraSource.prepareDefaults(builder.cameraSource);
		// Sizes outside 1 to 1,000,000 throw before they reach the camera source.
		if (screenWidth <= 0 || screenWidth > 1000000 || screenHeight <= 0 || screenHeight > 1000000)
		{
			throw new IllegalArgumentException("Invalid preview size: " + screenWidth + "x" + screenHeight);
		}
		CameraSource.setPreviewWidth(builder.cameraSource, screenWidth);
		CameraSource.setPreviewHeight(builder.cameraSource, screenHeight);
		CameraSource.setFocusMode(builder.cameraSource, "continuous-picture");
		CameraSource.setFrameProcessor(builder.cameraSource, builder.cameraSource.new FrameProcessor(builder.detector));
		CameraSource cameraSource = builder.cameraSource;

		try
		{
			CameraSourcePreview preview = cameraPreview;
			if (cameraSource == null)
			{
				preview.stop();
			}
			// The preview starts only when a camera source is present; an IOException from
			// starting it is posted as a CAMERA_ERROR event instead of reaching the caller.
			preview.cameraSource = cameraSource;
			if (preview.cameraSource != null)
			{
				preview.startRequested = true;
				preview.startPreview();
			}
		}
		catch (IOException e)
		{
			DeviceUtils.getEventBus().post(new QRCodeReaderErrorEvent(CameraErrorCode.CAMERA_ERROR, e));
		}

        timeoutHandler = new Handler()
        {
            @Override
            public
            void handleMessage(Message msg)
            {
                if (3 == msg.what)
                {
                    DeviceUtils.getEventBus().post(new AccountSelectedEvent());
                }
            }
        };
        // Message 3 fires after 30000 ms, which is 30 seconds; a valid scan, the close button and
        // onPause all remove it, so it fires only if the screen stays open with no usable code.
        timeoutHandler.sendEmptyMessageDelayed(3, 30000L);

        findViewInHost(R.id.qrcode_close_button).setOnClickListener(
                new CloseClickListener(timeoutHandler)
        );

		if (rootView != null)
		{
			AccessibilityManager mAccessibilityManager = (AccessibilityManager) rootView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (mAccessibilityManager != null && mAccessibilityManager.isEnabled())
			{
				String announcement = DeviceUtils.getStringResource(R.string.mcw_qr_center_text);
				findViewInHost(R.id.qrcode_center_text).announceForAccessibility(announcement);
			}
		}
    }

    @Override
    public
    void onPause()
    {
        super.onPause();
		cameraPreview.stop();
        timeoutHandler.removeMessages(3);
    }

    /***************** Nested Classes *********************/
	private static final
	class CloseClickListener implements View.OnClickListener
	{
		private Handler handler;

		public CloseClickListener(Handler handler)
		{
			this.handler = handler;
		}

		@Override
		public
		void onClick(View v)
		{
			// The timer is removed first, so the timeout event cannot follow the close event.
			handler.removeMessages(3);
			DeviceUtils.getEventBus().post(new ExpiredSessionEvent());
		}
	}

	private final
	class BarcodeListener implements Detector.Processor<Barcode>
	{
		@Override
		public
		void receiveDetections(Detector.Detections<Barcode> detections)
		{
			// Only the first detected item is read, and empty detections are ignored.
			int barcodeCount = detections.getDetectedItems().size();

			if (0 == barcodeCount)
			{
				return;
			}

			String value = detections.getDetectedItems().valueAt(0).rawValue;

			String interactionId = getQueryParam(value, "interactionId");
			String atmid = getQueryParam(value, "atmId");

			// Both parameters must be non-empty; otherwise scanning goes on and the timer keeps
			// running.
			if (!DeviceUtils.isEmptyString(interactionId) && !DeviceUtils.isEmptyString(atmid))
			{
				timeoutHandler.removeMessages(3);
				DeviceUtils.getEventBus().post(new PairValueEvent(interactionId, atmid));
			}
		}

		private
		String getQueryParam(String url, String param)
		{
			// Any parse failure, such as the UnsupportedOperationException getQueryParameter
			// throws for non-hierarchical URIs, returns null, which the caller treats as a missing
			// value.
			try
			{
				Uri uri = Uri.parse(url);
				return uri.getQueryParameter(param);
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
}
