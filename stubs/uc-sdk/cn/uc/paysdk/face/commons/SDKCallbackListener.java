// Stand-in for UC's pay SDK: its listener.
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int statuscode, Response response);

	void onErrorResponse(SDKError error);
}
