package com.banking.login;

import android.app.Activity;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.PostLoginConditionsActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 2: sign in with username and password; the accounts screen opens with the customer's accounts. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {
	@Test
	public void signInOpensAccounts() throws Exception {
		Host host = new Host();
		Activity next = host.signIn("alex", "Harbor#2026", PostLoginConditionsActivity.class);
		if (next instanceof PostLoginConditionsActivity) {
			// The server's config turns on marketing push, so the permission priming step comes first.
			next.findViewById(R.id.refuse_location_access_button).performClick();
		}
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		assertTrue("reached " + home + " after " + server.log(), home instanceof AccountDetailActivity);
		host.run(3000);
		assertTrue(Host.texts(home) + " after " + server.log(), Host.texts(home).contains("Everyday Checking *1001"));
	}
}
