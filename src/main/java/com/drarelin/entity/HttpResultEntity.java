/*
 * Envelope of a server reply: Code, Message and Content strings, matched by Gson to JSON keys with
 * the same capitalised names. The static getEntityByGson parses a whole reply. The instance method
 * getContentByGson parses a reply only to return its Content and ignores its receiver.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarelin.util.StringUtil;

import java.lang.reflect.Type;

/**
 *@Description 这是一个POJO实体类，主要是用于接收服务器回传json对象
 */
public class HttpResultEntity {
	private String Code;
	private String Message;
	private String Content;

	public HttpResultEntity() {

	}

	public HttpResultEntity(String code, String message, String content) {
		this.Code = code;
		this.Message = message;
		this.Content = content;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	/**
	 * @Title: getEntityByGson
	 * @Description: 使用Google gson引擎将传入的json转换
	 * @param jsonStr
	 * @return
	 */
	public static HttpResultEntity getEntityByGson(String jsonStr) {
		// Returned as is when StringUtil.isNullOrEmpty accepts the input, so the caller gets an
		// object whose getters return null rather than a null reference.
		HttpResultEntity entity = new HttpResultEntity();
		if (!StringUtil.isNullOrEmpty(jsonStr)) {
			// 将json字符串转换为entity
			Gson gson = new Gson();
			Type type = new TypeToken<HttpResultEntity>() {
			}.getType();
			entity = gson.fromJson(jsonStr, type);
		}
		return entity;
	}

	/**
	 * @Title: getContentByGson
	 * @Description: 使用GSON取得转json的字符串的Content信息
	 * @param _json
	 * @return
	 */
	public String getContentByGson(String _json) {
		// Returned for input that isNullOrEmpty accepts; a parsed reply without Content yields
		// null instead.
		String jsonStr = "";
		if (!StringUtil.isNullOrEmpty(_json)) {
			// 将json字符串转换为entity
			Gson gson = new Gson();
			Type type = new TypeToken<HttpResultEntity>() {
			}.getType();
			jsonStr = ((HttpResultEntity) gson.fromJson(_json, type)).getContent();
		}
		return jsonStr;
	}

	@Override
	public String toString() {
		return "Result [code=" + Code + ", message=" + Message + ", content="
				+ Content + "]";
	}

}
