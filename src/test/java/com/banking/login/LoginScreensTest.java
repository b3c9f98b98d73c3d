/*
 * Walks the screens that can follow a password sign-in. Web pages are not run inside the app. The
 * test reads the URL the WebView loaded, or for conversion the form PostingWebView recorded, and
 * posts the form to the test server with post(). It then hands the returned redirect to the page's
 * WebViewClient as if the page had navigated there. Each test waits for the screen that redirect
 * should open and then checks the bank's stored customer or the server's request log.
 */
package com.banking.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.AdaptiveConversionActivity;
import com.banking.activities.ForgotPasswordActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.activities.PasswordResetActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.activities.RegistrationActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 7, 8, 9 and 10: the post-sign-in step, sign-up, credential recovery and legacy conversion (web pages that report back to the app), an expired password. */
@RunWith(FreshProcessRunner.class)
public class LoginScreensTest extends ServerTest {
	@Test
	public void acceptingPushPrimingOpensAccounts() throws Exception {
		Host host = new Host();
		// The expected screen class is given to signIn and checked again here, so arriving
		// elsewhere fails with the server log in the message.
		Activity conditions = host.signIn("alex", "Harbor#2026", PostLoginConditionsActivity.class);
		assertTrue("reached " + conditions + " after " + server.log(), conditions instanceof PostLoginConditionsActivity);
		conditions.findViewById(R.id.give_location_access_button).performClick();
		// Gives the tap time to request the permission before the request is read.
		host.run(500);
		// The system asks for the location permission; the user allows it.
		ShadowActivity.PermissionsRequest asked = shadowOf(conditions).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Robolectric does not answer the request, so the grant is set on the application and the
		// result is delivered by hand.
		conditions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		assertTrue("reached " + home + " after " + server.log(), home instanceof AccountDetailActivity);
		// the completed conditions screen is left, not kept under Home
		assertTrue(conditions.isDestroyed());
		// Accepting reaches the bank as a 204 on the customer's e-sign disclosure endpoint.
		assertTrue(server.log().toString(), server.log().contains("POST /v1/fis/08421/fiCustomers/100001/esignDisclosure 204"));
	}

	@Test
	public void pendingTermsESignAndConsentAreAcceptedThenAccountsOpen() throws Exception {
		Host host = new Host();
		Activity conditions = host.signIn("taylor", "Harbor#2026", PostLoginConditionsActivity.class);
		assertTrue("reached " + conditions + " after " + server.log(), conditions instanceof PostLoginConditionsActivity);
		// Terms, e-sign and consent appear in turn on the same screen, each after the previous
		// answer; until waits for each view.
		View terms = until(host, "terms", () -> conditions.findViewById(R.id.terms_accept));
		// the page's refresh shows its word under Accept
		assertTrue(Host.texts(conditions).toString(), Host.texts(conditions).contains(conditions.getString(R.string.sso_browser_refresh)));
		terms.performClick();
		View decline = until(host, "e-sign", () -> conditions.findViewById(R.id.disclosure_decline));
		// One Accept/Decline pair a screen; a tap on Decline asks first, and Dismiss keeps the disclosure.
		assertNull(conditions.findViewById(R.id.terms_accept));
		decline.performClick();
		assertNotNull(host.runUntilDialog(2000));
		// The negative button dismisses the question, leaving the e-sign disclosure on screen so
		// its Accept can be tapped next.
		Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		conditions.findViewById(R.id.disclosure_accept).performClick();
		Bank.Customer taylor = server.bank().customerByName("taylor");
		until(host, "e-sign answer", () -> "Y".equals(taylor.disclosures.get("ESIGNACT")));
		// The consent page reuses the disclosure_accept id, so it is recognised by its title; the
		// lambda yields null until then to keep waiting.
		View consent = until(host, "consent", () -> Host.texts(conditions).contains(conditions.getString(R.string.tcpa_title))
				? conditions.findViewById(R.id.disclosure_accept) : null);
		consent.performClick();
		until(host, "consent answer", () -> "Y".equals(taylor.disclosures.get("TCPA_ACCEPTANCE")));
		// The refuse-location button marks the push-priming step, which follows the last
		// disclosure.
		until(host, "push priming", () -> conditions.findViewById(R.id.refuse_location_access_button));
		home(host, conditions);
		assertFalse(taylor.needsToAcceptSecondaryDisclosure);
	}

	@Test
	public void signUpPageSignsIn() throws Exception {
		Host host = new Host();
		host.launch();
		Activity login = host.runUntil(LoginActivity.class, 10000);
		login.findViewById(R.id.sign_up_link).performClick();
		Activity signUp = host.runUntil(RegistrationActivity.class, 5000);
		WebView page = (WebView) signUp.findViewById(R.id.registration_view);
		String url = shadowOf(page).getLastLoadedUrl();
		// The sign-up page is loaded from the test server with source=android in its query.
		assertTrue(url, url.startsWith(server.baseUrl() + "web/register?source=android"));
		// A member without a sign-in fills in the page (a wrong ZIP first: the page refuses it); it reports back to the app through its redirect.
		assertNull(post(url, null, "memberNumber=77305&zip=04102&username=drew.kim&password=Harbor%232031"));
		// Only the correct ZIP gets a redirect; post returned null for the other one above.
		String back = post(url, null, "memberNumber=77305&zip=04101&username=drew.kim&password=Harbor%232031");
		// The redirect path carries the new username and the password, still URL-encoded (%23 for
		// #).
		assertEquals("sampleapp://showMFA/drew.kim/Harbor%232031", back);
		// Handing the redirect to the WebViewClient is how the app receives the page's report and
		// signs in.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
		Activity next = host.runUntil(PostLoginConditionsActivity.class, 20000);
		assertTrue("reached " + next + " after " + server.log(), next instanceof PostLoginConditionsActivity);
		// The bank now holds the new customer under id "100007".
		assertEquals("100007", server.bank().customerByName("drew.kim").id);
	}

	@Test
	public void recoveryPageSignsInWithTemporaryPassword() throws Exception {
		Host host = new Host();
		// "forgotten" is not the password, so the login screen stays and a refusal dialog appears;
		// its neutral button opens recovery.
		host.signIn("alex", "forgotten", LoginActivity.class);
		Dialog refused = host.runUntilDialog(10000);
		assertNotNull(server.log().toString(), refused);
		Host.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		Activity recover = host.runUntil(ForgotPasswordActivity.class, 5000);
		WebView page = (WebView) recover.findViewById(R.id.forgot_password_web_view);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "web/recover", url);
		// The recovery form takes only the e-mail address; its success redirect lets the app sign
		// in and reach the conditions screen.
		String back = post(url, null, "email=alex%40example.com");
		assertTrue(back, back.startsWith("cma://?response=success"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
		Activity next = host.runUntil(PostLoginConditionsActivity.class, 20000);
		assertTrue("reached " + next + " after " + server.log(), next instanceof PostLoginConditionsActivity);
	}

	@Test
	public void expiredPasswordIsChangedThenSignsIn() throws Exception {
		Bank.Customer alex = server.bank().customerByName("alex");
		// Set before sign-in so that the bank treats the password as expired and the app opens the
		// reset screen instead of the accounts.
		alex.passwordExpired = true;
		Host host = new Host();
		Activity reset = host.signIn("alex", "Harbor#2026", PasswordResetActivity.class);
		assertTrue("reached " + reset + " after " + server.log(), reset instanceof PasswordResetActivity);
		host.run(1000);
		EditText current = reset.findViewById(R.id.input_current_password);
		EditText next1 = reset.findViewById(R.id.input_new_password);
		EditText next2 = reset.findViewById(R.id.input_new_password_confirmation);
		assertEquals("Current password, New password, Confirm new password", current.getHint() + ", " + next1.getHint() + ", " + next2.getHint());
		current.setText("Harbor#2026");
		next1.setText("Harbor#2027");
		// "Harbor#2072" differs from "Harbor#2027", so Confirm must stay disabled until the two
		// new entries match.
		next2.setText("Harbor#2072");
		assertFalse(reset.findViewById(R.id.button_confirm).isEnabled());
		next2.setText("Harbor#2027");
		reset.findViewById(R.id.button_confirm).performClick();
		Activity next = host.runUntil(PostLoginConditionsActivity.class, 20000);
		assertTrue("reached " + next + " after " + server.log(), next instanceof PostLoginConditionsActivity);
		// The bank now stores the new password, and sign-in carried on to the conditions screen.
		assertEquals("Harbor#2027", alex.password);
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void legacySignInIsConvertedThenAsksForCode() throws Exception {
		Host host = new Host();
		Activity convert = host.signIn("jordan", "Harbor#2026", AdaptiveConversionActivity.class);
		assertTrue("reached " + convert + " after " + server.log(), convert instanceof AdaptiveConversionActivity);
		WebView page = (WebView) convert.findViewById(R.id.sso_browser);
		PostingWebView device = Shadow.extract(page);
		assertEquals(server.baseUrl() + "web/convert", device.postedTo);
		String posted = new String(device.posted, StandardCharsets.UTF_8);
		// The screen posts the entered credentials URL-encoded, followed by more fields, hence the
		// trailing &.
		assertTrue(posted, posted.startsWith("userid=jordan&password=Harbor%232026&"));
		// The page's form carries the posted sign-in; the customer adds a new one and the page redirects to the app's login URL.
		String back = post(device.postedTo, null, posted + "&newUsername=jordan.park&newPassword=Harbor%232030");
		assertEquals("cma://usp-adaptive-conversion/success?jordan.park&Harbor%232030", back);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
		Activity confirm = host.runUntil(MFAConfirmIdActivity.class, 20000);
		assertTrue("reached " + confirm + " after " + server.log(), confirm instanceof MFAConfirmIdActivity);
		assertEquals("Harbor#2030", server.bank().customerByName("jordan.park").password);
		// A successful token post shows the app signed in with the converted credentials before it
		// asked for a code.
		assertTrue(server.log().toString(), server.log().contains("POST /v5/fis/DI8421/authTokens 200"));
	}

	/** The device's WebView posts what it is given; Robolectric's keeps no post, so this one records the last. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * URL and body of the most recent postUrl call; both are null until the first call, and
		 * each later call overwrites them.
		 */
		String postedTo;
		byte[] posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedTo = url;
			posted = postData;
		}
	}
}
