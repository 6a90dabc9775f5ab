/*
 * Callbacks for one SdkTask request: either the reply body or a cancellation.
 */
package com.gg.utils;

public interface SdkListener {
	void onResponse(String response);

	void onCancelled();
}
