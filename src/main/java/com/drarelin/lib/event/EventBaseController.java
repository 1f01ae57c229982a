/*
 * Builds AjaxParams form bodies for event-related server requests and posts them with the HTTP
 * client from HttpBase, passing each caller's callback straight through to receive the result.
 * Every request carries the current user's UserID and Token plus a "type" action name that tells
 * the server what to do. The plain event actions (delay, delete, open, close, public, private,
 * search, collect) share one event endpoint and differ only in that name and their extra fields.
 * Event creation and picture upload attach files and use their own endpoints, and the upload also
 * turns the picture's marks into a JSON array string. No state is kept between calls.
 */
package com.drarelin.lib.event;

import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.EventPicFlagEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.util.StringUtil;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class EventBaseController extends HttpBase {
	/**
	 * 创建事件
	 * @param userEntity 当前用户信息
	 * @param eventEntity 要创建的事件实体
	 * @param callback 事件回调
	 */
	public void CreateActivity(UserInfoEntity userEntity,EventEntity eventEntity,HttpCallBack callback){
		String type = "createEvent";
		AjaxParams params = new AjaxParams();
		// If the title image file can't be opened, the exception is only printed and the request
		// is still posted, just without the file part.
		try {
			params.put("file", eventEntity.getTitleImg());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("titlePicture", eventEntity.getCover());
		params.put("eventName", eventEntity.getEventName());
		params.put("latitude", eventEntity.getLatitude()+"");
		params.put("longitude", eventEntity.getLongitude()+"");
		params.put("address", eventEntity.getAddress());
		params.put("city", eventEntity.getCity());
		params.put("state", eventEntity.getProvince());
		params.put("eventDate", eventEntity.getCreateDate());
		params.put("expireDate", eventEntity.getExpireDate());
		// Event type 1 is sent as public (isPrivate "false"); any other value, such as 0 or 2, is
		// sent as private (isPrivate "true").
		params.put("isPrivate", eventEntity.getEventType()==1?"false" :"true");
		getHttp().post("http://203.0.113.10:8088/api/event/create", params, callback);
	}
	/**
	 * 延迟事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void delayEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		// Delay, delete, open, close, public, private and collect all build this same form; only
		// the type string changes, and the event id always goes under the key Id.
		String type = "delayevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 删除事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void deleteEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		String type = "deleteevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 开启事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void openEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		String type = "openevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 关闭事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void closeEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		String type = "closeevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 设置事件为公开事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void publicEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		String type = "publicevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 设置事件为私人事件
	 * @param userEntity 当前用户信息
	 * @param eventID 要操作的事件ID
	 * @param callback 事件回调
	 */
	public void privateEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callback){
		String type = "privateevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 搜索事件
	 * @param userEntity 用户信息实体
	 * @param content 搜索内容
	 * @param PageIndex 第几页
	 * @param callback 回调
	 */
	public void SearchEvent(UserInfoEntity userEntity,String content,int PageIndex,HttpCallBack callback){
		// Page size is fixed at 5 and eventType at "1", so only the name text and page index vary
		// from call to call.
		String type = "geteventlist";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("EventName", content);
		params.put("PageSize", "5");
		params.put("PageIndex", PageIndex+"");
		params.put("eventType", "1");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
	}
	/**
	 * 搜索用户别名
	 * @param userEntity 用户信息实体
	 * @param content 搜索内容
	 * @param callback 回调
	 */
	public void SearchNickname(UserInfoEntity userEntity,String content,HttpCallBack callback){
		// Unlike the event actions, this goes to the user endpoint, matching on the nickname text.
		String type = "searchuser";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("NickName", content);
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	/**
	 * 上传图片
	 * @param userEntity 当前用户信息
	 * @param eventId 上传图片的事件ID
	 * @param picEntity 上传图片的实体
	 * @param callBack 回调
	 */
	public void PictureUpload(UserInfoEntity userEntity,int eventId,EventDealPicEntity picEntity,int picCode,HttpCallBack callBack){
		// The caller's picCode is sent unchanged as ImgCode.
		String type = "UploadImg";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("EventID", eventId+"");
		params.put("Width", picEntity.getPicWidth()+"");
		params.put("Height", picEntity.getPicHeight()+"");
		params.put("ImgCode", picCode+"");
		// As in CreateActivity, a missing image file is only printed, and the upload continues
		// with the other fields and marks.
		try {
			params.put("Image", picEntity.getImgFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Marks is assembled by hand as a JSON array string; a null or empty flag list leaves it
		// as "[]".
		StringBuffer FlagStr = new StringBuffer();
		FlagStr.append("[");
		int markCount = 0;// 已写进Marks的标记数，语音文件按它命名
		if (picEntity.getFlagEntityList() != null && picEntity.getFlagEntityList().size() > 0) {
			for (int i = 0; i < picEntity.getFlagEntityList().size(); i++) {
				EventPicFlagEntity flagEntity = picEntity.getFlagEntityList().get(i);
				if (flagEntity.getType() == 2) {//如果是语音
					// A voice mark whose file can't be opened is dropped completely: the continue
					// skips both its JSON entry and markCount++, so each voiceN part stays matched
					// to entry N of Marks. For example, with text, missing voice, voice: the text
					// mark becomes entry 0, the missing one is skipped, and the last is uploaded
					// as voice1 and written as entry 1.
					try {
						params.put("voice" + markCount, flagEntity.getVoiceFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						continue;
					}
				}
				// Counting written marks rather than using i keeps a leading comma out of the
				// array when the first flags were skipped.
				if (markCount > 0) {
					FlagStr.append(",");
				}
				FlagStr.append("{");
				// Each entry holds Type, Content, MapX and MapY, with every pair formatted by
				// StringUtil.JsonKeyValue; type 2 marks also have their audio sent as a separate
				// file part.
				FlagStr.append(StringUtil.JsonKeyValue("Type",String.valueOf(flagEntity.getType())));
				FlagStr.append(",");
				FlagStr.append(StringUtil.JsonKeyValue("Content",flagEntity.getContent()));
				FlagStr.append(",");
				FlagStr.append(StringUtil.JsonKeyValue("MapX", String.valueOf(flagEntity.getEntityX())));
				FlagStr.append(",");
				FlagStr.append(StringUtil.JsonKeyValue("MapY", String.valueOf(flagEntity.getEntityY())));
				FlagStr.append("}");
				markCount++;
			}
		}
		FlagStr.append("]");
		params.put("Marks", FlagStr.toString());
		// The Marks string and any voice files go in the same multipart post as the image.
		getHttp().post("http://203.0.113.10:8088/api/picture/upload", params, callBack);
	}
	/**
	 * 收藏事件
	 * @param userEntity 用户信息本地对象
	 * @param eventID 收藏的事件ID
	 * @param callBack 回调
	 */
	public void CollectEvent(UserInfoEntity userEntity,int eventID,HttpCallBack callBack){
		String type = "collectevent";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", userEntity.getUserID()+"");
		params.put("Token", userEntity.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	/**
	 * 获取POI搜索Key
	 * @param entity 用户信息实体
	 * @param callBack 请求回调
	 */
	public void getMapPOIKey(UserInfoEntity entity,HttpCallBack callBack){
		// Asks the system-value endpoint for the value named Poi_Key, sent under the key
		// Constants.ParamsKey.VALUENAME; the key itself comes back through the callback.
		String type = "getvaluecontent";
		String valueNameStr = "Poi_Key";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID()+"");
		params.put("Token", entity.getToken());
		params.put("type", type);
		params.put(Constants.ParamsKey.VALUENAME, valueNameStr);
		getHttp().post("http://203.0.113.10:8088/api/SystemValue/", params, callBack);
	}
	/**
	 * 获取图片编号
	 * @param eventID 事件ID
	 * @param userInfo 用户信息实体
	 * @param callBack 回调
	 */
	public void getPicCode(int eventID,UserInfoEntity userInfo,HttpCallBack callBack){
		// Posts to the picture endpoint with the event id under the key Eventid; the resulting
		// code is delivered only through the callback.
		String type = "getimgcode";
		AjaxParams params = new AjaxParams();
		params.put("UserID", userInfo.getUserID()+"");
		params.put("Token", userInfo.getToken());
		params.put("type", type);
		params.put("Eventid", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/picture/", params, callBack);
	}
}
