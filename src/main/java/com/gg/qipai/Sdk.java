/*
 * Connects the game's recharge requests to the UCGameSdk payment flow and keeps that SDK informed
 * of every activity lifecycle event. SDKRecharge hands off to the UI thread, where placePayOrder
 * asks the game server's order.php for an order. A successful reply feeds doPay, which starts
 * SDKCore.pay. A payment error or exception goes to doCancelOrder, which tells the server to
 * cancel the order. Each path ends by calling OnNotifyPayResult with result 0 on payment success,
 * 1 on payment error and 2 when placing the order fails or is cancelled. mSdk and mAppKey are read
 * in onCreate and reused by every request.
 */
package com.gg.qipai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.gg.utils.ProgressUtil;
import com.gg.utils.SdkListener;
import com.gg.utils.SdkTask;
import com.zentevan.ggddz.uc.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk extends Land3 {
	private static final String TAG = "Sdk";
	public static final int PAY_TYPE_UNKNOWN = 0;	//未知
	public static final int PAY_TYPE_MOBILE = 1;  	//移动支付
	public static final int PAY_TYPE_TELECOM = 2;  	//电信支付
	public static final int PAY_TYPE_UNICOM = 3;  	//联通支付
	
	/**
	 * Loaded from string resources in onCreate and sent with every place-order and cancel-order
	 * request; both stay null until onCreate runs.
	 */
	private String mSdk = null;
	private String mAppKey = null;
	
	@Override
	public boolean SDKRecharge(final int uid, String name,
			final int money, final int payFor, final int pid, final int receiver, int paytype) {
		// The order flow shows a progress dialog and toasts, so it is posted to the UI thread;
		// this method returns true at once, before any outcome is known.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The money value is scaled by 100 before it reaches the server, so 6 becomes 600,
				// and doPay divides it back.
				placePayOrder(money * 100, uid, payFor, pid, receiver);
			}
		});
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any call made while the superclass initialises sees
		// them set rather than null.
		mSdk = getString(R.string.sdk);
		mAppKey = getString(R.string.app_key);
		
		super.onCreate(savedInstanceState);
		
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_CREATE);
		
		initUC();
	}
	
	@Override
	public void backButtonClicked() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only status 10 ends the game; any other status from the exit dialog leaves the
				// activity running.
				UCGameSdk.defaultSdk().exit(Sdk.this, new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String data) {
						// 10: 用户确认退出
						if(10 == statuscode) {
							Sdk.this.finish();
							// finish alone would only close the activity; System.exit also ends
							// the process.
							System.exit(0);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Each lifecycle override calls super first, then forwards the matching event to UCGameSdk so
	 * the SDK tracks the activity's state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_RESUME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_PAUSE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_START);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_RESTART);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_DESTROY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_STOP);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_NEW_INTENT);
	}
	
	//订单接口
	private void placePayOrder(final int money, final int uid, 
								final int payFor, final int id, final int receiver) {
		// The task is created before the dialog so the dialog's cancel listener can call doCancel
		// on it.
		final SdkTask task = SdkTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(this, 
				R.string.place_order_title, R.string.place_order_message, 
				new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(task != null) {
					task.doCancel();
				}
			}
		});
		
		final String url = getWebRoot() + "order.php";
		final ArrayList<NameValuePair> param = makePlaceOrderParam(
				mAppKey, mSdk, money, uid, payFor, id, receiver, null);
		
		task.doPostRequest(this, url, param, new SdkListener() {
			@Override
			public void onResponse(String response) {
				progress.dismiss();
				
				try {
					final JSONObject json = new JSONObject(response);
					// A reply without error_code defaults to 0 and is treated as success; if
					// order, pname or pid is then missing, getString throws and the failure path
					// below runs.
					int errorCode = json.optInt("error_code", 0);
					if(0 == errorCode) {
						final String order = json.getString("order");
						final String pname = json.getString("pname");  //"商品的名称";
						final String pid = json.getString("pid");//计费点
						Log.d(TAG, "下单成功!Order="+order+"商品名称="+pname+"计费点="+pid);
						
						doPay(money, pname, order, pid, uid, payFor, id);
						// Returning here keeps a successful order from also reaching the failure
						// toast and notice below.
						return;
					}
					else {
						final String error = json.getString("error");
						Log.d(TAG, "errorCode=" + errorCode + error);
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached on a non-zero error_code or on any JSONException, including a reply that
				// is not JSON, and reports result 2.
				Toast.makeText(Sdk.this, 
						getString(R.string.place_order_failed), 
						Toast.LENGTH_LONG).show();
				OnNotifyPayResult(payFor, id, 2, null);
			}
			
			@Override
			public void onCancelled() {
				progress.dismiss();
				
				Toast.makeText(Sdk.this, 
						getString(R.string.place_order_canceled), 
						Toast.LENGTH_LONG).show();
				// A user cancel reports the same result 2 as a failed order; only the toast text
				// differs.
				OnNotifyPayResult(payFor, id, 2, null);
			}
		});
	}
	
	//支付接口
	private void doPay(final int money, final String pname, 
			final String order, final String pid, 
			final int uid, final int payfor, final int id) {
		// Converts the scaled value back to whole units, so 600 becomes "6".
		String amount = Integer.toString(money / 100);  //"支付价格，单位为元";
		
		Intent payIntent = new Intent();
		payIntent.putExtra("cp_order_id", order);// 订单号
		payIntent.putExtra("app_name", getString(R.string.app_name));// 应用名称
		payIntent.putExtra("product_name", pname);// 商品的名称
		payIntent.putExtra("order_amount", amount);// 支付价格，单位为元
		payIntent.putExtra("notify_url", getWebRoot() + "uc/callback.php");// 支付结果异步通知地址
		
		try {
			SDKCore.pay(this, payIntent, new SDKCallbackListener() {

				@Override
				public void onSuccessful(int statuscode, Response response) {
					Log.d(TAG, "onSuccessful:" + response);
					// For response type 101 the message is overwritten with "00" before logging;
					// every onSuccessful call reports result 0 whatever its type.
					if (response.getType() == 101) {
						response.setMessage("00");
						Log.d(TAG, "支付成功:" + response.getData() + ","
								+ response.getStatus());
					}
					OnNotifyPayResult(payfor, id, 0, null);
				}

				@Override
				public void onErrorResponse(SDKError error) {
					Log.d(TAG, "onErrorResponse:code=" + error.getCode()
							+ ",msg=" + error.getMessage());
					String errMsg = error.getMessage();
					// An empty SDK message is replaced with text that carries the error code, so
					// the game always receives a non-empty reason.
					if(TextUtils.isEmpty(errMsg)) {
						errMsg = "未知错误,错误代码:" + error.getCode();
					}
					doCancelOrder(order, money, uid, payfor, id, 1, errMsg);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception thrown by SDKCore.pay itself is handled like a payment error, passing
			// the exception text as the reason.
			doCancelOrder(order, money, uid, payfor, id, 1, ex.toString());
		}
	}
	
	//取消订单接口
	private void doCancelOrder(final String order, final int money, 
			final int uid, final int payfor, final int id, 
			final int rlt, final String msg) {
		final String url = getWebRoot() + "order.php";
		final ArrayList<NameValuePair> param = makeCancelOrderParam(
				mAppKey, mSdk, order, money, uid, msg);
		// Passing a null listener means the server's reply to the cancel request is never read.
		SdkTask.newInstance().doPostRequest(this, url, param, null);
		
		// The game is notified right away, without waiting for the cancel request to complete.
		OnNotifyPayResult(payfor, id, rlt, msg);
	}
	
	/**
	 * Both callbacks are registered before init is called; the logout callback does nothing with
	 * its data.
	 */
	private void initUC() {
		// 1: 支付初始化回调
		UCGameSdk.defaultSdk().setCallback(
				1, new SDKCallbackListener() {

					@Override
					public void onSuccessful(int statuscode, Response response) {
						Log.d(TAG, "SDKConst.PAY_INIT_LISTENER onSuccessful:code=" + statuscode + ",response=" + response);
					}

					@Override
					public void onErrorResponse(SDKError error) {

					}
				});
		// 0: 注销通知回调
		UCGameSdk.defaultSdk().setCallback(
				0, new UCCallbackListener<String>() {

					@Override
					public void callback(int statuscode, String data) {
					}

				});
		try {
			Bundle bundle = new Bundle();
			bundle.putString("app_id", getString(R.string.app_id));
			bundle.putString("app_key", mAppKey);
			// An exception from init is only printed, so the activity keeps running even if the
			// SDK did not initialise.
			UCGameSdk.defaultSdk().init(this, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
