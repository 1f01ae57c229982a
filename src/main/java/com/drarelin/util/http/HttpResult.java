/*
 * Holds one server reply's Code, Message and Content, plus an actionFlag that HttpAsyncTask sets
 * so the listener can tell which request, or an HttpError, it belongs to. The capitalised field
 * names are what Gson matches against JSON keys by default. The single-string constructor parses
 * the JSON into a separate HttpResult kept in result and leaves this object's own fields null.
 */
package com.drarelin.util.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpResult {
	private String Code;
	private String Message;
	private String Content;
	
	/**
	 * Holds the caller's action ordinal, or HttpError's ordinal after a failure.
	 */
	private int actionFlag;

	private HttpResult result;
	
	public int getActionFlag() {
		return actionFlag;
	}
	public void setActionFlag(int actionFlag) {
		this.actionFlag = actionFlag;
	}

	public void setResult(HttpResult result) {
		this.result = result;
	}

	public HttpResult getResult() {
		return result;
	}

	public HttpResult() {
	}

	/**
	 * The parsed reply is only reachable through getResult.
	 */
	public HttpResult(String resultStr) {
		Gson gson = new Gson();
		Type type = new TypeToken<HttpResult>() {
		}.getType();
		result = gson.fromJson(resultStr, type);
	}

	public HttpResult(String code, String message, String content) {
		Code = code;
		Message = message;
		Content = content;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return "Result [code=" + Code + ", message=" + Message + ", content="
				+ Content + "]";
	}

	
}
