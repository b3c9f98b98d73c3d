/*
 * Checks that, with app ratings turned on in the bank server's config, a rating prompt appears
 * after the second transfer of a session and not after the first. It reuses the open, fill and
 * tapYes helpers from TransfersTest to drive two identical 10.00 transfers from checking to
 * savings. It then accepts the prompt and checks that the app starts a VIEW intent whose data ends
 * with the store details query for the app's own package.
 */
package com.banking.transfers;

import android.app.Activity;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.TransferActivity;
import com.banking.activities.TransferDetailActivity;
import com.banking.host.FreshProcessRunner;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 46: with app ratings on, the second transfer of a new user prompts to rate the app. */
@RunWith(FreshProcessRunner.class)
public class AppRatingTest extends ServerTest {

	@Test
	public void secondTransferPromptsRating() throws Exception {
		// The flag goes into the server's config before the Host is created and the app is driven.
		server.bank().fiConfig.getAsJsonObject("fi").getAsJsonObject("appRatings").addProperty("enabled", true);
		Host host = new Host();
		Activity transfers = TransfersTest.open(host);
		for (int i = 0; i < 2; i++) {
			TransfersTest.fill(host, transfers, "Everyday Checking", "Rainy Day Savings", "10.00");
			TransfersTest.tapYes(host);
			Activity done = host.runUntil(TransferDetailActivity.class, 10000);
			assertTrue("reached " + done + " after " + server.log(), done instanceof TransferDetailActivity);
			host.run(3000);
			// On the first pass (i == 0) the dialog texts must not contain the title; on the
			// second (i == 1) they must.
			assertEquals(i == 1, Host.dialogTexts().contains("Rate This App"));
			if (i == 0) {
				// Only after the first transfer: "Make another" returns to the form, which becomes
				// the screen that fill uses on the second pass.
				done.findViewById(R.id.Btn_MakeTransfer).performClick();
				transfers = host.runUntil(TransferActivity.class, 10000);
				host.run(1000);
			}
		}
		((android.app.AlertDialog) Host.dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that the activity start caused by the click is recorded
		// before peekNextStartedActivity reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.content.Intent market = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString(), market.getDataString().endsWith("details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
	}
}
