package com.banking.deposit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.CameraActivity;
import com.banking.activities.DepositCheckActivity;
import com.banking.activities.RDCGetStartedActivity;
import com.banking.activities.ReviewSnapActivity;
import com.banking.components.CameraViewOverlay;
import com.banking.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28-29: deposit a check with the phone's camera, and the deposit history, against the bank server replacement. */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CheckCamera.class)
public class DepositTest extends ServerTest {
	/** Each test is a new run of the app: the session the last one left ends, as at sign-out. */
	@After
	public void endSession() {
		com.banking.session.SessionState.getInstance().reset();
	}

	/** A photo of a check on a dark table, held inside the frame that the camera screen shows (of the preview's shape). */
	static byte[] checkPhoto(View preview, String text) {
		int width = preview.getWidth() * 3, height = preview.getHeight() * 3;
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(40, 40, 48));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(245, 245, 235));
		canvas.drawRect(width * 0.1f, height * 0.4f, width * 0.9f, height * 0.6f, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(height * 0.02f);
		canvas.drawText(text, width * 0.15f, height * 0.45f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Signs in as alex on a phone with a camera and taps the drawer's deposit item. */
	static Activity openDeposit(Host host) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity home = home(host, "alex", "Harbor#2026");
		host.run(1000);
		openDrawerItem(home, "RDC");
		return host.runUntil(RDCGetStartedActivity.class, 10000);
	}

	/** Takes the photo (snap), then uses it on the review screen. */
	static void photograph(Host host, String text) throws Exception {
		snap(host, text).findViewById(R.id.Btn_use).performClick();
		host.runUntil(DepositCheckActivity.class, 10000);
	}

	/** Taps the middle of the camera screen's frame, which takes the photo; returns the review screen. */
	static Activity snap(Host host, String text) throws Exception {
		final Activity camera = host.runUntil(CameraActivity.class, 10000);
		assertTrue("reached " + camera + " after " + server.log(), camera instanceof CameraActivity);
		host.run(500);
		CheckCamera.sPhoto = checkPhoto(camera.findViewById(R.id.camera_preview), text);
		View overlay = findOverlay(camera.getWindow().getDecorView());
		// the display draws the screen, the camera frame included, before the user can aim at it
		View screen = camera.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		final Activity review = host.runUntil(ReviewSnapActivity.class, 20000);
		assertTrue("reached " + review + " " + Host.texts(review) + " after " + server.log(), review instanceof ReviewSnapActivity);
		until(host, "use button", () -> review.findViewById(R.id.Btn_use) != null && review.findViewById(R.id.Btn_use).isShown());
		// one pair of buttons, on the screen below the photo, says what each does (the back's asks for the signature)
		java.util.List<String> texts = Host.texts(review);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Retake Picture", "Keep This Picture"))
				|| texts.containsAll(java.util.Arrays.asList("No, Retake", "Signature")));
		assertTrue(review.findViewById(R.id.Btn_use).getGlobalVisibleRect(new android.graphics.Rect()) && !review.findViewById(R.id.Btn_use_second).isShown());
		return review;
	}

	static View findOverlay(View view) {
		if (view instanceof CameraViewOverlay) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findOverlay(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Job 28: accept the terms, choose the account, enter the amount, photograph front and back (the back taken again with
	 * "No, Retake"), deposit; the bank records the deposit.
	 */
	@Test
	public void depositCheck() throws Exception {
		server.bank().customerByName("alex").rdcEnrolled = false;
		final int deposits = server.bank().deposits.size();
		Host host = new Host();
		final Activity start = openDeposit(host);
		assertTrue("reached " + start + " after " + server.log(), start instanceof RDCGetStartedActivity);
		until(host, "terms", () -> start.findViewById(R.id.Btn_accept) != null && start.findViewById(R.id.Btn_accept).isShown());
		// the terms come as the base64 text that the page loads
		String terms = shadowOf((android.webkit.WebView) start.findViewById(R.id.ifs_webview1)).getLastLoadData().data;
		assertTrue(terms, new String(java.util.Base64.getDecoder().decode(terms), "UTF-8").contains("Accept the mobile deposit terms"));
		start.findViewById(R.id.Btn_accept).performClick();
		final Activity deposit = host.runUntil(DepositCheckActivity.class, 10000);
		assertTrue("reached " + deposit + " after " + server.log(), deposit instanceof DepositCheckActivity);
		host.run(500);
		// the account dialog shows its title and the accounts; a tap picks one
		host.tap(deposit.findViewById(R.id.check_deposit_to_row));
		java.util.ArrayList<View> savings = new java.util.ArrayList<>();
		Host.dialog().getWindow().getDecorView().findViewsWithText(savings, "Rainy Day Savings", View.FIND_VIEWS_WITH_TEXT);
		for (View shown : new View[] {Host.dialog().findViewById(R.id.title), savings.get(0)}) {
			assertTrue(Host.dialogTexts().toString(), shown.getGlobalVisibleRect(new android.graphics.Rect()));
		}
		host.tap(savings.get(0));
		((EditText) deposit.findViewById(R.id.check_deposit_amount_ctrl)).setText("125.00");
		deposit.findViewById(R.id.check_deposit_front_row).performClick();
		photograph(host, "PAY TO ALEX RIVERA  $125.00");
		host.current().findViewById(R.id.check_deposit_back_row).performClick();
		host.tap(snap(host, "FOR MOBILE DEPOSIT ONLY").findViewById(R.id.Btn_retake));
		photograph(host, "FOR MOBILE DEPOSIT ONLY");
		// the form shows what each row is, the account included, on the phone's screen
		for (int id : new int[] {R.id.check_deposit_front_row, R.id.check_deposit_back_row, R.id.check_deposit_bottom_line}) {
			assertTrue(host.current().findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
		}
		assertTrue(Host.texts(host.current()).toString(), Host.texts(host.current()).containsAll(java.util.Arrays.asList(
				"Front of Check", "Back of Check", "Rainy Day Savings", "$8,200.00")));
		// a blank amount is asked for, and the form stays
		((EditText) host.current().findViewById(R.id.check_deposit_amount_ctrl)).setText("");
		host.current().findViewById(R.id.check_deposit_ok_button).performClick();
		assertTrue(Host.dialogTexts().toString(), host.runUntilDialog(3000) != null && Host.dialogTexts().contains("Please enter the check amount."));
		Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		((EditText) host.current().findViewById(R.id.check_deposit_amount_ctrl)).setText("125.00");
		host.current().findViewById(R.id.check_deposit_ok_button).performClick();
		until(host, "deposit", () -> server.bank().deposits.size() > deposits);
		Bank.Deposit made = server.bank().deposits.get(deposits);
		assertEquals(0, new BigDecimal("125.00").compareTo(made.amount));
		assertEquals("SUBMITTED", made.status);
		assertEquals("1002", made.accountId);
		// the bank gets each photographed check cropped to it: light paper (not the dark table) with its dark writing,
		// the back (retaken) as large as the front
		java.util.List<String> sizes = new java.util.ArrayList<>();
		for (String image : new String[] {made.frontImage, made.backImage}) {
			byte[] bytes = java.util.Base64.getMimeDecoder().decode(image);
			Bitmap check = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			long sum = 0;
			int least = 255;
			for (int y = 0; y < check.getHeight(); y += 2) {
				for (int x = 0; x < check.getWidth(); x += 2) {
					sum += Color.red(check.getPixel(x, y));
					least = Math.min(least, Color.red(check.getPixel(x, y)));
				}
			}
			long mean = sum * 4 / (check.getWidth() * check.getHeight());
			sizes.add(check.getWidth() + "x" + check.getHeight());
			assertTrue("mean " + mean + ", least " + least, mean > 200 && least < 100);
		}
		assertEquals(sizes.get(0), sizes.get(1));
		Activity done = host.runUntil(com.banking.activities.CheckDepositConfirmationActivity.class, 10000);
		assertTrue(Host.texts(done).toString(), Host.texts(done).contains("RDC-" + made.id));
	}

	/** Job 28 rule: no photo is taken before an amount is entered; the app says to enter it. */
	@Test
	public void captureNeedsAnAmount() throws Exception {
		Host host = new Host();
		openDeposit(host);
		final Activity deposit = host.runUntil(DepositCheckActivity.class, 10000);
		assertTrue("reached " + deposit + " after " + server.log(), deposit instanceof DepositCheckActivity);
		host.run(500);
		deposit.findViewById(R.id.check_deposit_front_row).performClick();
		host.runUntilDialog(5000);
		String enterAmount = RuntimeEnvironment.getApplication().getString(R.string.RDCAlertMessage_enter_amount);
		assertTrue(Host.dialogTexts() + " is not " + enterAmount, Host.dialogTexts().contains(enterAmount));
		host.run(500);
		assertTrue(host.current() instanceof DepositCheckActivity);
	}

	/** Job 29: the history tab lists the deposits; a deposit shows its details and its check image, full size on a tap. */
	@Test
	public void depositHistoryAndImage() throws Exception {
		Host host = new Host();
		openDeposit(host);
		final Activity deposit = host.runUntil(DepositCheckActivity.class, 10000);
		assertTrue("reached " + deposit + " after " + server.log(), deposit instanceof DepositCheckActivity);
		// the History tab, as a tap on it or a swipe does
		((android.support.v4.view.ViewPager) deposit.findViewById(R.id.pager)).setCurrentItem(1);
		final android.widget.ListView list = until(host, "history", () -> {
			android.widget.ListView l = (android.widget.ListView) deposit.findViewById(R.id.list_check_history);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Activity detail = host.runUntil(com.banking.activities.RDCHistoryDetailActivity.class, 10000);
		assertTrue("reached " + detail + " after " + server.log(), detail instanceof com.banking.activities.RDCHistoryDetailActivity);
		until(host, "check image", () -> server.log().toString().contains("/image 200")
				&& ((android.widget.ImageView) detail.findViewById(R.id.Img_checkImage)).getDrawable() != null);
		assertTrue(Host.texts(detail).toString(), Host.texts(detail).containsAll(java.util.Arrays.asList("Front of Check", "Amount", "$75.00", "Status", "RDC-D1")));
		assertTrue(detail.findViewById(R.id.rdc_deposit_status_value).getGlobalVisibleRect(new android.graphics.Rect()));
		detail.findViewById(R.id.Img_checkImage).performClick();
		Activity full = host.runUntil(com.banking.activities.RDCHistoryDetailFullImageActivity.class, 10000);
		assertTrue("reached " + full + " after " + server.log(), full instanceof com.banking.activities.RDCHistoryDetailFullImageActivity);
		host.run(500);
		assertTrue(((android.widget.ImageView) full.findViewById(R.id.Img_checkImage_detail)).getDrawable() != null);
	}
}
