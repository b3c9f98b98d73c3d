/*
 * Picks the service for a mode. "DEMO_MODE" yields the shared DemoConnection and any other type a
 * new ApigeeService; each call overwrites the static connection field.
 */
package com.banking.connection;

import android.content.Context;

import com.banking.apigeeconnectionmodule.api.ApigeeService;

public final class ConnectionFactory {

	private static ApigeeService connection;

	public static ApigeeService createConnection(String type, Context context) {
		if ("DEMO_MODE".equals(type)) {
			// The DemoConnection is built only once; later demo calls reuse it along with its
			// first Context.
			DemoConnection.instance = DemoConnection.instance == null ? new DemoConnection(context) : DemoConnection.instance;
			connection = DemoConnection.instance;
		} else {
			connection = new ApigeeService(context);
		}
		return connection;
	}
}
