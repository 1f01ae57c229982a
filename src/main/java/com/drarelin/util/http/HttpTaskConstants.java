/*
 * Action flags for HTTP tasks; HttpAsyncTask uses HttpError's ordinal to mark failed replies.
 */
package com.drarelin.util.http;

public enum HttpTaskConstants {
	Login,
	HttpError  //http请求失败错误！
}
