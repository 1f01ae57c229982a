/*
 * Builds request parameters for the main screen's event list, nearby-event area and message list,
 * then posts each to a fixed server endpoint through the HttpBase client with the caller's
 * callback. Every request carries the user's ID and token from the given UserInfoEntity, so that
 * entity must not be null.
 */
package com.drarelin.lib;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.http.AjaxParams;

public class MainActivityController extends HttpBase {

	public void MainEventListFragment(UserInfoEntity entity, int orderType,
			int PageIndex, HttpCallBack callback) {
		String type = "geteventlist";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		// Event type and page size are fixed here at five per page, unlike the message list, which
		// uses Constants.PAGE_SIZE.
		params.put("eventType", "1");
		params.put("orderType", orderType + "");
		params.put("PageSize", "5");
		params.put("PageIndex", PageIndex + "");

		this.getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}

	public void MainDiscoverFragment(UserInfoEntity entity, Double leftLat,
			Double leftLng, Double rightLat, Double rightLng,
			HttpCallBack callback) {
		String type = "getaroundevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserID() + "");
		// The two corners of the area go out under Lat and Lon keys. The boxed Doubles are
		// concatenated, so a null corner is sent as "null".
		params.put("leftLat", leftLat + "");
		params.put("leftLon", leftLng + "");
		params.put("rightLat", rightLat + "");
		params.put("rightLon", rightLng + "");
		// The event-name filter is sent as an empty string in this request.
		params.put(Constants.ParamsKey.EVENTNAME, "");
		this.getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}

	public void MainMessageFragment(UserInfoEntity entity, int pageindex,
			HttpCallBack callback) {
		String type = "MessageList";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserID() + "");
		params.put("PageSize", Constants.PAGE_SIZE + "");
		params.put("PageIndex", pageindex + "");
		this.getHttp().post("http://203.0.113.10:8088/api/message", params, callback);
	}

	/**
	 * Same request as the overload above, plus four switch values sent as decimal text; the
	 * shorter overload sends none of these keys.
	 */
	public void MainMessageFragment(UserInfoEntity entity, int pageindex,
			int praiseSwitch, int commentSwitch, int joinSwitch,
			int replySwitch, HttpCallBack callback) {
		String type = "MessageList";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserID() + "");
		params.put("PageSize", Constants.PAGE_SIZE + "");
		params.put("PageIndex", pageindex + "");
		params.put(Constants.ParamsKey.PRAISESWITCH, praiseSwitch + "");
		params.put(Constants.ParamsKey.COMMENTSWITCH, commentSwitch + "");
		params.put(Constants.ParamsKey.JOINSWITCH, joinSwitch + "");
		params.put(Constants.ParamsKey.REPLYSWITCH, replySwitch + "");
		this.getHttp().post("http://203.0.113.10:8088/api/message", params, callback);
	}

}
