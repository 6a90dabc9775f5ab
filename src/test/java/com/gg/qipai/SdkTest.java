/*
 * Robolectric tests that drive the Sdk activity against a local OrderServer bound to the port of
 * web_root. Each test calls SDKRecharge, then waits until the payment outcome that Land3 logs
 * appears, while idling the main looper so that replies from SdkTask's thread are delivered.
 * Toasts, the logs of the stub SDKs and the server's order map confirm each path.
 */
package com.gg.qipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import cn.uc.paysdk.SDKCore;

import com.zentevan.ggddz.uc.R;

import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import orderserver.OrderServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	/**
	 * The failure outcome expected for SDKRecharge with payFor 2 and pid 3: result 2 with no
	 * message.
	 */
	private static final String FAILED = "payFor=2 id=3 result=2 msg=null";
	/**
	 * JUnit creates a new instance for each test, so each test gets a freshly created activity
	 * whose lifecycle runs here.
	 */
	private final Sdk sdk = Robolectric.setupActivity(Sdk.class);
	private OrderServer server;

	@After
	public void stopServer() {
		// paid is static and would carry over to the next test; initialised is set true again by
		// the UCGameSdk stub's init when the next activity is created.
		SDKCore.paid = false;
		if(server != null) {
			// Stopping the server frees the port, so the next test can bind it again.
			server.stop();
		}
	}

	static int port(Sdk sdk) {
		return URI.create(sdk.getString(R.string.web_root)).getPort();
	}

	static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		ShadowLog.getLogsForTag(tag).forEach(item -> text.append(item.msg).append('\n'));
		return text.toString();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 20 ms, about 20 seconds; each round runs what the background thread
		// has posted to the main looper.
		for(int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String outcome(int n) throws InterruptedException {
		// n counts the outcomes logged under "Land3", so outcome(2) waits for the second payment
		// and returns its message.
		await(() -> ShadowLog.getLogsForTag("Land3").size() >= n);
		return ShadowLog.getLogsForTag("Land3").get(n - 1).msg;
	}

	@Test
	public void startReportsLifecycleAndInitsUc() {
		// Creation reports create, then init, then start and resume, in the order the activity
		// runs them.
		assertEquals("lifeCycle LIFE_ON_CREATE\ninit Bundle[{app_id=0, app_key=app-key}]\n"
				+ "lifeCycle LIFE_ON_START\nlifeCycle LIFE_ON_RESUME\n", logs("UCGameSdk"));
		// The stub's init answers the pay-init listener at once with code 0.
		assertTrue(logs("Sdk").startsWith("SDKConst.PAY_INIT_LISTENER onSuccessful:code=0,"));
	}

	@Test
	public void backKeyAsksAndStayKeepsTheGameRunning() {
		// Both the down and up events are sent, because the back press is only handled on key up;
		// the UCGameSdk stub then shows its exit dialog.
		sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal that follows the Stay click run before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void rechargePlacesOrderPaysAndTellsTheGame() throws Exception {
		server = new OrderServer(port(sdk));
		// A fresh server numbers its orders from 1, so this first order gets id "1". The unpaid
		// stub answers "not paid", which is logged as result 1 and sent back to the server as the
		// cancel message.
		sdk.SDKRecharge(7, "", 6, 2, 3, 4, 0);
		assertEquals("payFor=2 id=3 result=1 msg=not paid", outcome(1));
		String pay = logs("SDKCore");
		assertTrue(pay, pay.contains("cp_order_id=1,") && pay.contains("order_amount=6,"));
		await(() -> "cancelled: not paid".equals(server.orders.get("1")));

		// Once the payment is paid, it reports result 0 and the server keeps order "2" as placed.
		SDKCore.paid = true;
		sdk.SDKRecharge(7, "", 6, 2, 3, 4, 0);
		assertEquals("payFor=2 id=3 result=0 msg=null", outcome(2));
		assertEquals("placed", server.orders.get("2"));

		// When the SDK is not initialised, pay throws; the exception text becomes the message and
		// order "3" is cancelled.
		SDKCore.initialised = false;
		sdk.SDKRecharge(7, "", 6, 2, 3, 4, 0);
		assertEquals("payFor=2 id=3 result=1 msg=java.lang.IllegalStateException: not initialised", outcome(3));
		await(() -> server.orders.get("3").startsWith("cancelled"));
	}

	@Test
	public void refusedOrderFails() throws Exception {
		server = new OrderServer(port(sdk));
		// The server refuses a money of 0, so nothing is stored and a failure toast is shown.
		sdk.SDKRecharge(7, "", 0, 2, 3, 4, 0);
		assertEquals(FAILED, outcome(1));
		assertEquals(sdk.getString(R.string.place_order_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void cancelledDialogCancelsTheOrder() throws Exception {
		// A bare ServerSocket accepts the connection but never replies, so the request hangs and
		// the progress dialog stays up until the cancel below.
		try(ServerSocket silent = new ServerSocket(port(sdk))) {
			sdk.SDKRecharge(7, "", 6, 2, 3, 4, 0);
			ShadowDialog.getLatestDialog().cancel();
			assertEquals(FAILED, outcome(1));
			assertEquals(sdk.getString(R.string.place_order_canceled), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unreachableServerFails() throws Exception {
		// Nothing listens on the port, so the request fails with an IOException and the order
		// counts as failed.
		sdk.SDKRecharge(7, "", 6, 2, 3, 4, 0);
		assertEquals(FAILED, outcome(1));
		assertEquals(sdk.getString(R.string.place_order_failed), ShadowToast.getTextOfLatestToast());
	}
}
