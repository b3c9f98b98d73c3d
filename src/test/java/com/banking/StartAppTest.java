/*
 * Launches the app the way the launcher does and checks its first two screens: a splash, then the
 * login screen within 10000 ms of host time, with each screen's texts printed to standard output.
 */
package com.banking;

import android.app.Activity;

import com.banking.activities.LoginActivity;
import com.banking.activities.SplashActivity;
import com.banking.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.banking.host.FreshProcessRunner;

import static org.junit.Assert.assertTrue;

/** Starts the app from the manifest's launcher, as the README's start command does, and prints each screen. */
@RunWith(FreshProcessRunner.class)
public class StartAppTest extends ServerTest {
	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Host host = new Host();
		Activity splash = host.launch();
		assertTrue(splash instanceof SplashActivity);
		print(splash);
		// The message carries whatever runUntil returned, so a failure shows the screen the run
		// stopped on.
		Activity login = host.runUntil(LoginActivity.class, 10000);
		assertTrue("reached " + login, login instanceof LoginActivity);
		print(login);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + Host.texts(activity));
	}
}
