/*
 * Sends a form POST on a new background thread and hands the reply body to a listener on the main
 * thread, unless the task was cancelled first. The listener and the cancel flag belong to the
 * instance, so each SdkTask serves one request, and a second doPostRequest replaces the listener.
 */
package com.gg.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class SdkTask {
	private SdkListener mListener;
	private boolean mCancelled;

	public static SdkTask newInstance() {
		return new SdkTask();
	}

	// Posts the form off the UI thread and answers on it; a failed request answers "".
	public void doPostRequest(Context context, String url, List<NameValuePair> params, SdkListener listener) {
		mListener = listener;
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String response = post(url, params);
			handler.post(() -> {
				// Cancellation is checked only when the reply reaches the main thread, so doCancel
				// stops onResponse but not the request itself.
				if(!mCancelled && mListener != null) {
					mListener.onResponse(response);
				}
			});
		}).start();
	}

	public void doCancel() {
		mCancelled = true;
		// A listener must already be set by doPostRequest; otherwise mListener is null here and
		// this call throws.
		mListener.onCancelled();
	}

	private static String post(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for(NameValuePair param : params) {
				// Pairs act=place and money=6 encode to "act=place&money=6", each name and value
				// URL-encoded as UTF-8.
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// With output enabled, HttpURLConnection sends the body as a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
