// Stand-in for UC's game SDK: logs what it is told, answers init through the pay-init listener
// (type 1) and asks before exit in a plain dialog: quit answers 10, stay 11.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.HashMap;

public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();
	private final HashMap<Integer, Object> callbacks = new HashMap<>();

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void lifeCycle(Activity activity, ActivityLifeCycle step) {
		Log.d("UCGameSdk", "lifeCycle " + step);
	}

	public void setCallback(int type, Object listener) {
		callbacks.put(type, listener);
	}

	public void init(Activity activity, Bundle params) {
		Log.d("UCGameSdk", "init " + params);
		SDKCore.initialised = true;
		((SDKCallbackListener) callbacks.get(1)).onSuccessful(0, new Response(0, 0, null));
	}

	public void exit(Activity activity, UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setMessage("Quit?")
				.setPositiveButton("Quit", (dialog, which) -> listener.callback(10, null))
				.setNegativeButton("Stay", (dialog, which) -> listener.callback(11, null)).show();
	}
}
