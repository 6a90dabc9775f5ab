/*
 * Base activity for the payment flow: it builds the form fields for placing and cancelling an
 * order, reads the order server's root from string resources and logs each payment outcome. Back
 * presses go through backButtonClicked, which finishes the activity, so a subclass that overrides
 * that one method changes what the back key does.
 */
package com.gg.qipai;

import android.app.Activity;
import android.util.Log;

import com.zentevan.ggddz.uc.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Land3 extends Activity {
	public boolean SDKRecharge(int uid, String name,
			int money, int payFor, int pid, int receiver, int paytype) {
		return false;
	}

	public void backButtonClicked() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backButtonClicked();
	}

	public String getWebRoot() {
		return getString(R.string.web_root);
	}

	public ArrayList<NameValuePair> makePlaceOrderParam(String appKey, String sdk, int money,
			int uid, int payFor, int id, int receiver, String extra) {
		// A null extra drops its pair, so money 6 and uid 7 with extra null give eight pairs, from
		// act=place through receiver, with money "6" and uid "7".
		return makeParam("act", "place", "appkey", appKey, "sdk", sdk, "money", "" + money, "uid", "" + uid,
				"payfor", "" + payFor, "pid", "" + id, "receiver", "" + receiver, "extra", extra);
	}

	public ArrayList<NameValuePair> makeCancelOrderParam(String appKey, String sdk,
			String order, int money, int uid, String msg) {
		return makeParam("act", "cancel", "appkey", appKey, "sdk", sdk, "order", order,
				"money", "" + money, "uid", "" + uid, "msg", msg);
	}

	// Names and values in turn; a null value is left out.
	private static ArrayList<NameValuePair> makeParam(String... namesAndValues) {
		ArrayList<NameValuePair> param = new ArrayList<>();
		// Arguments must come in name/value pairs; an odd count makes namesAndValues[i + 1] run
		// past the end and throw.
		for(int i = 0; i < namesAndValues.length; i += 2) {
			if(namesAndValues[i + 1] != null) {
				param.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
			}
		}
		return param;
	}

	// The game itself is not part of this source: the outcome is logged.
	public void OnNotifyPayResult(int payFor, int id, int result, String msg) {
		// The tests compare this text exactly, for example "payFor=2 id=3 result=2 msg=null", so
		// changing the format breaks them.
		Log.i("Land3", "payFor=" + payFor + " id=" + id + " result=" + result + " msg=" + msg);
	}
}
