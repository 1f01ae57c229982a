// Working replacement of the Easemob chat SDK's EMCallBack: the outcome of sending a message.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
