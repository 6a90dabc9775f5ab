// Stand-in for UC's pay SDK: a successful answer.
package cn.uc.paysdk.face.commons;

public class Response {
	private final int type;
	private final int status;
	private final String data;

	public Response(int type, int status, String data) {
		this.type = type;
		this.status = status;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
	}
}
