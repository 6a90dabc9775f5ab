/*
 * Manual run rather than a check: places one order against a local OrderServer with uid and money
 * taken from system properties (defaults 1 and 6), prints the Robolectric logs to standard output
 * and waits until the order is no longer "placed".
 */
package com.gg.qipai;

import orderserver.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void recharge() throws Exception {
		Sdk sdk = Robolectric.setupActivity(Sdk.class);
		OrderServer server = new OrderServer(SdkTest.port(sdk));
		ShadowLog.stream = System.out;
		sdk.SDKRecharge(Integer.getInteger("uid", 1), "", Integer.getInteger("money", 6), 1, 1, 0, Sdk.PAY_TYPE_UNKNOWN);
		SdkTest.outcome(1);
		// If order "1" was never stored, the default "" ends the wait at once.
		SdkTest.await(() -> !"placed".equals(server.orders.getOrDefault("1", "")));
		server.stop();
	}
}
