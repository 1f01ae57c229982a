/*
 * Receives HttpAsyncTask replies; failures also arrive through processResult, flagged HttpError.
 */
package com.drarelin.util.http;

public interface IAsyncTaskListener {
	public void processResult(HttpResult result);
	public void httpError();
}
