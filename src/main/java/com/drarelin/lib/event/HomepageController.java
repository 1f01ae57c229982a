/*
 * Builds and sends event-related requests. Each method fills a new AjaxParams with the caller's
 * UserID and Token from the UserInfoEntity, a "type" value that picks the server action, and keys
 * specific to that action. It then posts the params through the FinalHttp that the inherited
 * getHttp() returns. Results reach the caller only through the HttpCallBack passed in, and no
 * method keeps state between calls, so they can be called in any order. Most calls share the event
 * endpoint; the cover upload uses that endpoint's update path.
 */
package com.drarelin.lib.event;

import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class HomepageController extends HttpBase{

	/**
	 * 获取活动详情
	 * @param userEntity
	 * @param eventID
	 * @param callBack
	 */
	public void EventDetail(UserInfoEntity userEntity,int eventID,HttpCallBack callBack){
		// The "type" value is what separates one action from another on the shared endpoint. Most
		// methods here post to the same path and differ only in this value and their extra keys.
		String typeValue="geteventdetail";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		// Numbers are turned into strings by concatenating them with "", because every parameter
		// except the cover file is sent as a string pair.
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		// The detail request always asks for a page size of 14 and sends no PageIndex. The
		// EventPicture overload without paging uses the same size.
		params.put("PageSize", ""+14);
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	/**
	 * 加入活动
	 * @param userEntity
	 * @param eventID
	 * @param callBack
	 */
	public void JoinEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callBack){
		String typeValue="joinevent";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);

	}
	
	/**
	 * 退出活动
	 * @param userEntity
	 * @param eventID
	 * @param callBack
	 */
	public void ExitEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callBack){
		// Leaving an event reuses the "removepartner" action that RemovePartner uses. The
		// difference is that partnerId is set to the caller's own ID.
		String typeValue="removepartner";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		// The caller removes themselves, so partnerId equals UserID. For example, user 7 leaving
		// event 3 sends UserID=7, Id=3, partnerId=7.
		params.put("partnerId", userEntity.getUserID() + "");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	/**
	 * 获取活动参与人
	 * @param userEntity
	 * @param eventID
	 * @param pageIndex
	 * @param callBack
	 */
	public void EventPartner(UserInfoEntity userEntity,int eventID,int pageIndex, HttpCallBack callBack) {
		String typeValue="geteventpartner";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		// Participant pages are fixed at 32 entries. pageIndex is passed through as given, with no
		// range check.
		params.put("PageSize", 32+"");
		params.put("PageIndex", pageIndex+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	/**
	 * 移除活动参与人
	 * @param userEntity
	 * @param eventMemberEntity
	 * @param callBack
	 */
	public void RemovePartner(UserInfoEntity userEntity,EventMemberEntity eventMemberEntity,HttpCallBack callBack)
	{
		String typeValue="removepartner";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		// The event and the member to remove both come from the EventMemberEntity. UserID and
		// Token still identify the caller who does the removal.
		params.put("Id", "" + eventMemberEntity.getEventId());
		params.put("partnerId", eventMemberEntity.getUserId() + "");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	/**
	 * 获取活动图片
	 * @param userEntity
	 * @param eventID
	 * @param pageIndex
	 * @param pageSize
	 * @param callBack
	 */
	public void EventPicture(UserInfoEntity userEntity ,int eventID,int pageIndex,int pageSize, HttpCallBack callBack) {
		String typeValue="geteventpic";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		// In this overload the caller controls paging completely, and both values are sent
		// unchanged.
		params.put("PageSize", pageSize+"");
		params.put("PageIndex", pageIndex+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	
	/**
	 * Fetches the first page of pictures. It sends the same request as the paged overload with
	 * PageSize 14 and PageIndex 0.
	 */
	public void EventPicture(UserInfoEntity userEntity ,int eventID, HttpCallBack callBack) {
		String typeValue="geteventpic";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		params.put("PageSize", 14+"");
		params.put("PageIndex", 0+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
	
	public void modifyEventCover(UserInfoEntity userEntity, int eventID,File coverFile, HttpCallBack callBack){
		String typeValue="update";
		AjaxParams params = new AjaxParams();
		// The image goes in first because putting a File can throw FileNotFoundException. Failing
		// here means nothing else needs building.
		try {
			params.put("Image", coverFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 没有封面文件就不发请求，调用方收到失败
			callBack.onFailure(e, 0, null);
			// The callback gets status 0 and a null third argument. Returning stops any post, so
			// the caller receives exactly one outcome for this call.
			return;
		}
		params.put("type", typeValue);
		params.put("UserID", "" + userEntity.getUserID());
		params.put("Token", userEntity.getToken());
		params.put("Id", "" + eventID);
		// The cover upload posts to the update path instead of the shared event path, and its body
		// carries the image file.
		getHttp().post("http://203.0.113.10:8088/api/event/update", params,
				callBack);
	}
	
	
	/**
	 * 获取图片之王
	 * @param eventId
	 * @param userInfo
	 * @param callBack
	 */
	public void getPicCrown(int eventId,UserInfoEntity userInfo,HttpCallBack callBack){
		String type="getpicturecrown";
		AjaxParams params=new AjaxParams();
		params.put("UserID", ""+userInfo.getUserID());
		params.put("Token", userInfo.getToken());
		// This request sends the event ID under lowercase "id", unlike the "Id" key the other
		// event methods use.
		params.put("id", ""+eventId);
		params.put("type", type);
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	
}
