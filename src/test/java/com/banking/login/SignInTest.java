/*
 * Exercises password sign-in, refusal and sign-out against the test bank server, including
 * accounts that need a one-time code. The bank decides per customer whether a code is needed,
 * whether a phone is on file and whether it may be changed. For code sign-ins the test presses a
 * text-me button and waits until the bank reports a pending code. It then supplies the code
 * directly with enterOneTimeCode, which returns whether the bank accepted it. Results are checked
 * on screen texts, the stored customer and the server's request log.
 */
package com.banking.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.LoginActivity;
import com.banking.activities.MFAAddChannelActivity;
import com.banking.activities.MFAConfirmIdActivity;
import com.banking.activities.MFAOOBStatusActivity;
import com.banking.activities.MFAPollStatusActivity;
import com.banking.activities.MFASecurityInfoActivity;
import com.banking.activities.MFAUpdateChannelActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.activities.XSellActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;

import bankserver.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 45: sign in (with a one-time code when the bank asks for one, to a number added or changed first), a refused password, sign out. */
@RunWith(FreshProcessRunner.class)
public class SignInTest extends ServerTest {
	@Test
	public void signInOpensAccounts() throws Exception {
		Host host = new Host();
		Activity home = home(host, "alex", "Harbor#2026");
		// Gives the account list time to load before its texts are read.
		host.run(2000);
		assertTrue(Host.texts(home) + " after " + server.log(), Host.texts(home).contains("Everyday Checking *1001"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Host host = new Host();
		// The expected screen is LoginActivity because a refused password leaves the app on the
		// login screen.
		Activity login = host.signIn("alex", "Harbor#2025", LoginActivity.class);
		Dialog dialog = host.runUntilDialog(10000);
		assertNotNull("no message after " + server.log(), dialog);
		assertEquals("The username or password is not correct.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(500);
		// After OK the app is still on the login screen, and the server answered the token request
		// with 401.
		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(server.log().contains("POST /v5/fis/DI8421/authTokens 401"));
	}

	@Test
	public void oneTimeCodeSignsIn() throws Exception {
		Host host = new Host();
		Activity confirm = host.signIn("sam", "Harbor#2026", MFAConfirmIdActivity.class);
		assertTrue("reached " + confirm + " after " + server.log(), confirm instanceof MFAConfirmIdActivity);
		// A slip: "Can't access this number?" says what to do (call the bank); Back returns to the choice.
		confirm.findViewById(R.id.btn_cant_access).performClick();
		Activity info = host.runUntil(MFASecurityInfoActivity.class, 5000);
		// Texts in on-screen order, including the header items; adding or removing any text on
		// this screen changes the expected list.
		assertEquals("[Can't access this number?, Call Us, 5550100, Secure Login, Messages]", Host.texts(info).toString());
		host.back(info);
		host.runUntil(MFAConfirmIdActivity.class, 5000).findViewById(R.id.btn_txtme).performClick();
		// Waits until the bank reports a pending code before supplying one.
		until(host, "code asked", () -> server.bank().isWaitingForCode());
		assertTrue("code entered after " + server.log(), server.bank().enterOneTimeCode("135790"));
		// The accepted code leads to the conditions screen, which home(host, activity) takes on to
		// Home.
		Activity home = home(host, host.runUntil(PostLoginConditionsActivity.class, 20000));
		host.run(2000);
		assertTrue(Host.texts(home).contains("Checking *2005"));
	}

	@Test
	public void wrongOneTimeCodeIsShownThenRightCodeSignsIn() throws Exception {
		Host host = new Host();
		host.signIn("sam", "Harbor#2026", MFAConfirmIdActivity.class).findViewById(R.id.btn_txtme).performClick();
		Activity poll = host.runUntil(MFAPollStatusActivity.class, 10000);
		until(host, "code asked", () -> server.bank().isWaitingForCode());
		// A wrong code returns false and leaves the request pending.
		assertFalse("the bank took a wrong code", server.bank().enterOneTimeCode("135791"));
		// The next poll reports the wrong answer: the screen says so, and asking again explains the reply was not valid.
		String wrong = poll.getString(R.string.mfa_alert_title_wrong_code);
		// The app learns of the wrong code only from a later poll, so the host runs in 100 ms
		// steps for up to 15 seconds of wall-clock time until the title shows.
		long end = System.currentTimeMillis() + 15000;
		while (!Host.texts(poll).contains(wrong) && System.currentTimeMillis() < end) {
			host.run(100);
		}
		assertTrue(Host.texts(poll) + " after " + server.log(), Host.texts(poll).contains(wrong));
		poll.findViewById(R.id.btn_sendAgain).performClick();
		assertNotNull(host.runUntilDialog(2000));
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(poll.getString(R.string.mfa_invalid_text_msg)));
		Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		// The right code, supplied after the dialog closes, still completes the sign-in.
		assertTrue(server.bank().enterOneTimeCode("135790"));
		Activity home = home(host, host.runUntil(PostLoginConditionsActivity.class, 20000));
		host.run(2000);
		assertTrue(Host.texts(home).contains("Checking *2005"));
	}

	@Test
	public void numberAddedAtSignInGetsTheCode() throws Exception {
		Host host = new Host();
		// casey has no phone on file: sign-in asks for a number first.
		Activity add = host.signIn("casey", "Harbor#2026", MFAAddChannelActivity.class);
		assertTrue("reached " + add + " after " + server.log(), add instanceof MFAAddChannelActivity);
		EditText number = add.findViewById(R.id.edt_mobile_number);
		// A slip: the app refuses numbers that begin with 555.
		number.setText("5551234567");
		add.findViewById(R.id.btn_textme).performClick();
		assertNotNull(host.runUntilDialog(2000));
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(add.getString(R.string.mfa_alert_invalid_number)));
		// The positive button only closes the message; the number is then corrected in the same
		// field.
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		number.setText("2075550199");
		add.findViewById(R.id.btn_textme).performClick();
		Activity poll = host.runUntil(MFAPollStatusActivity.class, 10000);
		assertTrue("reached " + poll + " after " + server.log(), poll instanceof MFAPollStatusActivity);
		// The bank stores the added number as the customer's first phone.
		assertEquals("2075550199", server.bank().customerByName("casey").phones.get(0).number);
		until(host, "code sent", () -> server.bank().isWaitingForCode());
		assertTrue(server.bank().enterOneTimeCode("864200"));
		// A customer's first code ends on the success screen, whose button signs in.
		Activity success = host.runUntil(MFAOOBStatusActivity.class, 20000);
		assertEquals("[Success!, Message and data rates may apply., Go to Accounts, Secure Login, Messages]", Host.texts(success).toString());
		// btn_common is the Go to Accounts button listed above.
		success.findViewById(R.id.btn_common).performClick();
		Activity home = home(host, host.runUntil(PostLoginConditionsActivity.class, 20000));
		host.run(2000);
		// casey's own account (not sam's *2005)
		assertTrue(Host.texts(home).toString(), Host.texts(home).contains("Checking *2008"));
	}

	@Test
	public void numberChangedBeforeTheFirstCode() throws Exception {
		Host host = new Host();
		// riley has never completed a code, so the bank lets the number be changed.
		Activity confirm = host.signIn("riley", "Harbor#2026", MFAConfirmIdActivity.class);
		confirm.findViewById(R.id.btn_cant_access).performClick();
		host.runUntil(MFAUpdateChannelActivity.class, 5000).findViewById(R.id.btn_edit).performClick();
		Activity change = host.runUntil(MFAAddChannelActivity.class, 5000);
		((EditText) change.findViewById(R.id.edt_mobile_number)).setText("2075550123");
		change.findViewById(R.id.btn_textme).performClick();
		Activity poll = host.runUntil(MFAPollStatusActivity.class, 10000);
		assertTrue("reached " + poll + " after " + server.log(), poll instanceof MFAPollStatusActivity);
		Bank.Customer riley = server.bank().customerByName("riley");
		// The change replaces the number rather than adding one, so exactly 1 phone remains.
		assertEquals(1, riley.phones.size());
		assertEquals("2075550123", riley.phones.get(0).number);
		until(host, "code sent", () -> server.bank().isWaitingForCode());
		assertTrue(server.bank().enterOneTimeCode("531642"));
		Activity done = host.runUntil(MFAOOBStatusActivity.class, 20000);
		assertTrue("reached " + done + " after " + server.log(), done instanceof MFAOOBStatusActivity);
		// Completing the code clears the first-time flag, the state that allowed the change.
		assertFalse(riley.firstTimeCode);
	}

	@Test
	public void signOutEndsOnLogin() throws Exception {
		Host host = new Host();
		Activity home = home(host, "alex", "Harbor#2026");
		host.run(2000);
		shadowOf(home).clickMenuItem(R.id.app_header_logout);
		host.runUntilDialog(2000);
		// The positive button confirms sign-out; the bank's offer screen follows.
		Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The bank's cross-sell offer shows at sign-out; closing it signs out.
		Activity offer = host.runUntil(XSellActivity.class, 5000);
		assertTrue("reached " + offer + " after " + server.log(), offer instanceof XSellActivity);
		host.run(1000);
		// The close button shows its word (a layer over the button's shape); a finger's tap on it closes the offer.
		android.widget.ImageView close = offer.findViewById(R.id.closeButtonImageView);
		// Layer 1 of the close button is a bitmap, the drawn word over the button's shape in the
		// layers below.
		assertTrue(((android.graphics.drawable.LayerDrawable) close.getDrawable()).getDrawable(1) instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(offer.getString(R.string.Loading_Logout_Message), ((TextView) offer.findViewById(R.id.xsellLogoutTextView)).getText().toString());
		host.tap(close);
		Activity login = host.runUntil(LoginActivity.class, 10000);
		assertTrue("reached " + login + " after " + server.log(), login instanceof LoginActivity);
		host.run(1000);
		// The sign-out reached the bank as a 204 on the access-token delete.
		assertTrue(server.log().toString(), server.log().contains("DELETE /v1/fis/DI8421/accessTokens 204"));
	}
}
