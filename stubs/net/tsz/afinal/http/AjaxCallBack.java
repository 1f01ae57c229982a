// Working replacement of afinal's AjaxCallBack: the callbacks FinalHttp delivers on the main thread.
package net.tsz.afinal.http;

/**
 * Receives the stages of one FinalHttp request. T is String for post (the reply body) and File for
 * download (the file written). Every method is a no-op until overridden.
 */
public abstract class AjaxCallBack<T> {

	public AjaxCallBack() {
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Progress of a download: count is the whole length (-1 if unknown), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status when the server answered with one of 300 or more, else 0. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
