package com.banking;

import com.banking.host.FreshProcessRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import bankserver.BankServer;

/**
 * Base of the tests that run the app: each test is a fresh app process (FreshProcessRunner) against
 * a fresh bank server replacement on the port that the settings name.
 */
@RunWith(FreshProcessRunner.class)
public abstract class ServerTest {
	protected static BankServer server;

	@Before
	public void startServer() throws Exception {
		server = BankServer.start(BankServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
