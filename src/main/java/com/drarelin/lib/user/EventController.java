/*
 * Requests an events list for another user by posting the "MyEvent" action with EventType 4 to the
 * user endpoint. The raw response goes to the supplied AjaxCallBack.
 */
package com.drarelin.lib.user;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.HttpBase;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class EventController extends HttpBase{


	private String eventTypeMy="MyEvent";
	
	
	public void GetUserFocusEventList(int focusUserID,UserInfoEntity userEntity,AjaxCallBack<Object> callBack){
		int myEventType=4;
		String attenduserID="AttenduserID";
		AjaxParams params = new AjaxParams();
		params.put("type", eventTypeMy);
		params.put("EventType", ""+myEventType);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		// The other user's ID goes under AttenduserID, while UserID and Token still identify the
		// caller.
		params.put(attenduserID, focusUserID+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callBack);
	}
	
}
