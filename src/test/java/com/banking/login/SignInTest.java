package com.banking.login;

import android.app.Activity;
import android.widget.EditText;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.LoginActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 2: sign in with username and password; the accounts screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {
	@Test
	public void signInOpensAccounts() throws Exception {
		Host host = new Host();
		host.launch();
		Activity login = host.runUntil(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.Edt_UserId)).setText("alex");
		((EditText) login.findViewById(R.id.Edt_Password)).setText("Harbor#2026");
		login.findViewById(R.id.Btn_Login).performClick();
		Activity home = host.runUntil(AccountDetailActivity.class, 20000);
		System.out.println("== " + home.getClass().getSimpleName() + ": " + Host.texts(home));
		System.out.println("server log: " + server.log());
		assertTrue("reached " + home, home instanceof AccountDetailActivity);
	}
}
