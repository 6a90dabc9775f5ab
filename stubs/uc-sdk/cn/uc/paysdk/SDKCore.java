// Stand-in for UC's pay SDK: logs the payment asked for and answers unpaid, unless a test sets paid;
// uninitialised, it throws.
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {
	public static boolean paid;
	public static boolean initialised;

	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		Log.d("SDKCore", "pay " + intent.getExtras());
		if(!initialised) {
			throw new IllegalStateException("not initialised");
		}
		if(paid) {
			listener.onSuccessful(0, new Response(101, 0, intent.getStringExtra("cp_order_id")));
		} else {
			listener.onErrorResponse(new SDKError(1, "not paid"));
		}
	}
}
