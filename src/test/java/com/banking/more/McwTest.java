package com.banking.more;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.MCWActivity;
import com.banking.activities.MCWQRCodeCaptureActivity;
import com.banking.activities.MCWQRSetupActivity;
import com.banking.activities.MCWServiceActivity;
import com.banking.host.FreshProcessRunner;
import com.banking.host.Host;
import com.banking.qrcode.CameraSourcePreview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: cash from an ATM without a card (MCW). */
@RunWith(FreshProcessRunner.class)
public class McwTest extends ServerTest {

	/** Job 34: choose $20, begin at the ATM, scan its QR code; the server starts the interaction. */
	@Test
	public void withdrawCashWithQrCode() throws Exception {
		Host host = camera();
		Activity mcw = PostLoginJobsTest.drawer(host, PostLoginJobsTest.home(host), "MobileCash");
		assertTrue("reached " + mcw, mcw instanceof MCWActivity);
		host.run(1000);
		mcw.findViewById(R.id.dollar20).performClick();
		host.run(500);
		mcw.findViewById(R.id.mobile_cash_continue).performClick();
		host.run(500);
		mcw.findViewById(R.id.mobile_cash_begin).performClick();
		Activity setup = host.runUntil(MCWQRSetupActivity.class, 5000);
		assertTrue("reached " + setup + " " + Host.texts(mcw) + Host.dialogTexts(), setup instanceof MCWQRSetupActivity);
		setup.findViewById(R.id.scan_qr_background).performClick();
		Activity capture = host.runUntil(MCWQRCodeCaptureActivity.class, 5000);
		assertTrue("reached " + capture, capture instanceof MCWQRCodeCaptureActivity);

		// The camera shows the ATM's code.
		scan(capture, "https://atm.example/mcw?interactionId=IX77&atmId=ATM-12");

		Activity service = host.runUntil(MCWServiceActivity.class, 5000);
		host.run(3000);
		String shown = Host.texts(service).toString();
		assertTrue(shown, shown.contains(service.getString(R.string.mcw_consult_atm_message)));
		// The bank started the interaction the ATM's code names, for $20 from checking.
		assertEquals(1, server.bank().mcwInteractions.size());
		String sent = server.bank().mcwInteractions.get(0);
		assertTrue(sent, sent.contains("<interactionId>IX77</interactionId>") && sent.contains(">20</amount>") && sent.contains("<accountId>1001</accountId>"));
		assertFalse(com.banking.utils.MobileCashUtils.hasPendingMcwTransaction());
	}

	/** Rules and error paths: an amount over the limit, a QR code that is no ATM's, and a withdrawal the bank declines. */
	@Test
	public void amountLimitForeignCodeAndDeclinedWithdrawal() throws Exception {
		Host host = camera();
		Activity mcw = PostLoginJobsTest.drawer(host, PostLoginJobsTest.home(host), "MobileCash");
		host.run(1000);
		// $600 is over the bank's $500 maximum.
		mcw.findViewById(R.id.mcw_amnt_row).performClick();
		EditText typed = mcw.findViewById(R.id.mcw_amnt_edit);
		typed.setText("600");
		typed.clearFocus();
		host.run(500);
		String shown = Host.dialogTexts().toString();
		assertTrue(shown, shown.contains(mcw.getString(R.string.mcw_invalid_amount_title)) && shown.contains("$500"));
		Host.dialog().findViewById(R.id.mcw_popup_confirm_btn).performClick();

		mcw.findViewById(R.id.dollar20).performClick();
		host.run(500);
		mcw.findViewById(R.id.mobile_cash_continue).performClick();
		host.run(500);
		mcw.findViewById(R.id.mobile_cash_begin).performClick();
		Activity setup = host.runUntil(MCWQRSetupActivity.class, 5000);
		setup.findViewById(R.id.scan_qr_background).performClick();
		Activity capture = host.runUntil(MCWQRCodeCaptureActivity.class, 5000);
		// A code that names no ATM interaction is ignored; after 30 s the scan gives up and says so.
		scan(capture, "https://menu.example/lunch");
		host.run(500);
		assertTrue(host.current() == capture && server.bank().mcwInteractions.isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		host.run(500);
		assertTrue(Host.dialogTexts().toString(), host.current() == setup && Host.dialogTexts().contains(setup.getString(R.string.mcw_qr_unread_title)));

		// The balance dropped below $20 since the app read it: the bank declines and the app shows its error.
		Host.dialog().findViewById(R.id.mcw_popup_confirm_btn).performClick();
		capture = host.runUntil(MCWQRCodeCaptureActivity.class, 5000);
		server.bank().account("1001").balance = new java.math.BigDecimal("10.00");
		scan(capture, "https://atm.example/mcw?interactionId=IX78&atmId=ATM-12");
		Activity service = host.runUntil(MCWServiceActivity.class, 5000);
		host.run(3000);
		shown = Host.texts(service).toString();
		assertTrue(shown + server.log(), shown.contains(service.getString(R.string.mcw_error_unknown)) && server.bank().mcwInteractions.isEmpty());
		assertTrue(server.log().toString(), server.log().contains("POST /apigee/v1/mcw/interactions 400"));
	}

	/** A phone with a back camera that the app may use. */
	private static Host camera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		return new Host();
	}

	/** The preview's surface comes up and the camera sees a QR code of the text. */
	private static void scan(Activity capture, String text) throws Exception {
		CameraSourcePreview preview = (CameraSourcePreview) capture.findViewById(R.id.preview_view);
		SurfaceView surface = (SurfaceView) preview.getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(preview.cameraSource, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
	}

	/** A grey-scale NV21 frame of a QR code: the luminance plane, then neutral chroma. */
	private static byte[] nv21(String text, int width, int height) throws Exception {
		int side = Math.min(width, height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
			}
		}
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}
}
