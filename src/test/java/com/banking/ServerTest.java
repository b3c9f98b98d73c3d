package com.banking;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import bankserver.BankServer;

/** Base of the tests that run the app: the bank server replacement, fresh, on the port that the settings name. */
public abstract class ServerTest {
	protected static BankServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BankServer.start(BankServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
