/*
 * Drives fingerprint and eyeprint set-up through the app's screens against the test bank server.
 * The fingerprint test first puts KeyStoreProvider and Robolectric's fingerprint shadow in place.
 * It then enrols during a password session, signs out, signs in by fingerprint and finally turns
 * the feature off. Each phase starts from the screen the previous one left, so the steps cannot be
 * reordered. Counts of token requests in the server log show which sign-ins and sign-outs reached
 * the bank.
 */
package com.banking.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.EyeprintSettingsActivity;
import com.banking.activities.FingerPrintSettingsActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.XSellActivity;
import com.banking.activities.SettingsActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: set up fingerprint sign-in from the prompt on Home, then sign in with it and turn it off (Robolectric's fingerprint manager is the sensor).
 * Job 6: eyeprint set-up from Settings on this host, which has no eye scanner.
 */
@RunWith(FreshProcessRunner.class)
public class FingerprintTest extends ServerTest {
	@Test
	public void fingerprintSetUpThenSignsIn() throws Exception {
		// Must run before any screen starts, so that the app's "AndroidKeyStore" and
		// AES/CBC/PKCS7Padding lookups resolve to KeyStoreProvider.
		KeyStoreProvider.install();
		ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
		// A detected sensor with one enrolled finger is the device state in which the prompt below
		// is expected.
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		Host host = new Host();
		home(host, "alex", "Harbor#2026");
		// The first dialog after Home must be the fingerprint offer; its positive button leads to
		// the fingerprint settings screen.
		Dialog prompt = host.runUntilDialog(5000);
		assertNotNull("no fingerprint prompt after " + server.log(), prompt);
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity settings = host.runUntil(FingerPrintSettingsActivity.class, 5000);
		assertTrue("reached " + settings, settings instanceof FingerPrintSettingsActivity);
		// authenticationSucceeds only reaches an authentication the app has already started, so
		// the screen gets time to start one first.
		host.run(500);
		sensor.authenticationSucceeds();
		Bank.Customer alex = server.bank().customerByName("alex");
		// Enrolment counts as done only once the bank has stored the customer's alternate
		// credential, not when the screen reacts.
		until(host, "fingerprint enrolment", () -> alex.alternateCredential);
		assertNotNull("not enrolled after " + server.log(), alex.alternateCredential);

		// Sign out, then sign in with the fingerprint.
		shadowOf(settings).clickMenuItem(R.id.app_header_logout);
		// Sign-out asks for confirmation, then passes through the cross-sell offer, whose close
		// button finishes it.
		host.runUntilDialog(2000);
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.runUntil(XSellActivity.class, 5000).findViewById(R.id.closeButtonImageView).performClick();
		Activity login = host.runUntil(LoginActivity.class, 10000);
		host.run(500);
		// Same order as at enrolment: tap, give the app time to start authenticating, then deliver
		// the match.
		login.findViewById(R.id.fingerprint_login).performClick();
		host.run(200);
		sensor.authenticationSucceeds();
		Activity back = host.runUntil(AccountDetailActivity.class, 20000);
		// The log must then hold exactly 2 successful token posts: one from the password sign-in
		// inside home() and one from this fingerprint sign-in.
		assertTrue("reached " + back + " after " + server.log(), back instanceof AccountDetailActivity);
		// The second sign-in sent the enrolled credential instead of the password.
		assertEquals(server.log().toString(), 2, java.util.Collections.frequency(server.log(), "POST /v5/fis/DI8421/authTokens 200"));

		// Turn it off in Settings: the app says so, signs out at the bank and offers the password page alone.
		openDrawerItem(back, "Settings");
		host.runUntil(SettingsActivity.class, 5000).findViewById(R.id.fingerprint_settings_row).performClick();
		View off = host.runUntil(FingerPrintSettingsActivity.class, 5000).findViewById(R.id.fingerprint_switch);
		off.performClick();
		// The switch first raises a confirmation whose text mentions signing out.
		assertNotNull(host.runUntilDialog(2000));
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(settings.getString(R.string.fingerprint_logout)));
		Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // changed her mind once
		host.run(300);
		off.performClick();
		assertNotNull(host.runUntilDialog(2000));
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.runUntil(XSellActivity.class, 5000).findViewById(R.id.closeButtonImageView).performClick();
		login = host.runUntil(LoginActivity.class, 10000);
		host.run(1000);
		// Exactly 2 successful deletions: one from the menu sign-out earlier and one from this
		// confirmation, which also shows that the cancelled attempt sent none.
		assertEquals(server.log().toString(), 2, java.util.Collections.frequency(server.log(), "DELETE /v1/fis/DI8421/accessTokens 204"));
		// With the feature off, the login layout has no fingerprint button at all, so the lookup
		// yields null.
		assertNull(login.findViewById(R.id.fingerprint_login));
	}

	@Test
	public void eyeprintSetUpSaysDeviceIsUnsupported() throws Exception {
		Host host = new Host();
		openDrawerItem(home(host, "alex", "Harbor#2026"), "Settings");
		host.runUntil(SettingsActivity.class, 5000).findViewById(R.id.eyeprint_settings_row).performClick();
		Activity eyeprint = host.runUntil(EyeprintSettingsActivity.class, 5000);
		assertTrue("reached " + eyeprint, eyeprint instanceof EyeprintSettingsActivity);
		eyeprint.findViewById(R.id.Btn_Eyeprint_Enable).performClick();
		host.run(300);
		// The system asks for the camera; the user allows it; the scan then finds no scanner.
		ShadowActivity.PermissionsRequest asked = shadowOf(eyeprint).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// Robolectric records permission requests but never answers them, so the test grants the
		// permission on the application and then calls the result callback itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		eyeprint.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertNotNull(host.runUntilDialog(3000));
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(eyeprint.getString(R.string.eyeprint_device_unsupported)));
		assertNull(server.bank().customerByName("alex").alternateCredential);
	}
}
