/*
 * Fetches the caller's paged invitation list, paged message list and unread-message result.
 * Invites go to the user endpoint and messages to the message endpoint. All three send UserID,
 * Token and a "type" action, and the result comes back through the callback.
 */
package com.drarelin.lib.user;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.http.AjaxParams;

public class MessageController extends HttpBase {
	
	
	public void MyInviteList(UserInfoEntity userEntity,
			int page_index, HttpCallBack callBack){
		String type="Invite";
		AjaxParams params = new AjaxParams();
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("type", type);
		// Both paged lists take their page size from Constants.PAGE_SIZE, so changing that
		// constant changes both. Only the page index comes from the caller.
		params.put("PageSize", "" + Constants.PAGE_SIZE);
		params.put("PageIndex", "" + page_index);
		getHttp().post("http://203.0.113.10:8088/api/user/", params,
				callBack);
	}
	
	/**
	 * 获取消息
	 * @param userEntity 当前用户
	 * @param page_index 页码
	 * @param callBack
	 */
	public void MyMessageList(UserInfoEntity userEntity,int page_index,HttpCallBack callBack){
		String typeValue = "MyMessage";
		AjaxParams params = new AjaxParams();
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("type", typeValue);
		params.put("PageSize", "" + Constants.PAGE_SIZE);
		params.put("PageIndex", "" + page_index);
		getHttp().post("http://203.0.113.10:8088/api/message", params,
				callBack);
	}
	
	/**
	 * 获取未读消息
	 * @param userEntity
	 * @param callBack
	 */
	public void Myself_unread(UserInfoEntity userEntity,HttpCallBack callBack){
		// The unread request sends no paging keys, only the caller's credentials and its type.
		String type="unreadmessage";	
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("UserID", "" + userEntity.getUserID());
		ajaxParams.put("Token", userEntity.getToken());
		ajaxParams.put("type", type);
		getHttp().post("http://203.0.113.10:8088/api/message", ajaxParams, callBack);
	}
}
