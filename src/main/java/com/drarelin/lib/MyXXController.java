package com.drarelin.lib;

import android.util.Log;

import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.Constants;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MyXXController extends HttpBase {

	/**
	 * 获取我的事件列表
	 * @param userid 用户ID
	 * @param token 用户token
	 * @param eventType 事件类型
	 * @param pageIndex 第几页
	 * @param callback 结果回调
	 */
	public void GetEventList(int userid,String token,int eventType,int pageIndex,HttpCallBack callback){
		AjaxParams params = new AjaxParams();
		params.put("type", "MyEvent");
		params.put("EventType", eventType+"");
		params.put("UserID", userid+"");
		params.put("Token", token);
		params.put("PageSize", "5");
		params.put("PageIndex", pageIndex+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	/**
	 * 按类型获取事件列表
	 * @param ApiType 类型
	 * @param userid 用户Id
	 * @param token 用户token
	 * @param pageIndex 第几页
	 * @param callback 成功回调
	 */
	public void GetEventList(String ApiType,int userid,String token,int pageIndex,HttpCallBack callback){
		AjaxParams params = new AjaxParams();
		params.put("type", ApiType);
		params.put("UserID", userid+"");
		params.put("Token", token);
		params.put("PageSize", "5");
		params.put("PageIndex", pageIndex+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	public enum FocusUserKey{
		Attend,unAttend,FocusUserInfo
	};
	/**
	 * 关注用户
	 * @param key 关注、取消关注或获取关注详情
	 * @param focusUserID 要关注的用户ID
	 * @param infoEntity 当前用户信息实体
	 * @param back 成功失败回调
	 */
	public void FocusUser(FocusUserKey key,int focusUserID,UserInfoEntity infoEntity,HttpCallBack back){
		String type = "";
		String paramsKey_FocusUserID = "AttenduserID";
		switch (key) {
		case Attend:
			type = "Attend";
			break;
		case unAttend:
			type = "CancelAttend";
			break;
		case FocusUserInfo:
			type = "AttendDetail";
			break;
		}
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", infoEntity.getToken());
		params.put("UserID", infoEntity.getUserID()+"");
		params.put(paramsKey_FocusUserID, focusUserID+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, back);
	}
	/**
	 * 获取用户关注列表
	 * @param infoEntity 当前用户信息实体
	 * @param pageindex 页码
	 * @param back 请求回调
	 */
	public void GetFocus(UserInfoEntity infoEntity,int pageindex, HttpCallBack back){
		String type = "Attention";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", infoEntity.getToken());
		params.put("UserID", infoEntity.getUserID()+"");
		params.put("PageSize", "32");
		params.put("PageIndex", pageindex+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, back);
	}
	/**
	 * 获取用户粉丝列表
	 * @param infoEntity 用户信息实体
	 * @param pageindex 页码
	 * @param back 请求回调
	 */
	public void GetFans(UserInfoEntity infoEntity,int pageindex, HttpCallBack back){
		String type = "Fans";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", infoEntity.getToken());
		params.put("UserID", infoEntity.getUserID()+"");
		params.put("PageSize", "32");
		params.put("PageIndex", pageindex+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, back);
	}
	/**
	 * 获取用户详情
	 * @param userEntity 用户信息
	 * @param callBack 回调
	 */
	public void UserInfoDetail(UserEntity userEntity,HttpCallBack callBack){
		String type = "Detail";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("Token", userEntity.getToken());
		params.put("UserID", userEntity.getUserId()+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callBack);
	}
	/**
	 * 获取另一个用户的事件列表
	 * @param focusUserID 另一个用户ID
	 * @param infoEntity 当前用户信息实体
	 * @param index 页码
	 * @param callback 回调
	 */
	public void GetUserFocusEventList(int focusUserID,UserInfoEntity infoEntity,int index, HttpCallBack callback){
		String type = "MyEvent";
		int eventType = 4;
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("EventType", eventType+"");
		params.put("UserID", infoEntity.getUserID()+"");
		params.put("Token", infoEntity.getToken());
		params.put("PageSize", "5");
		params.put("PageIndex", index+"");
		params.put("AttenduserID", focusUserID+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	/**
	 * 邀请我的好友
	 * @param userId 当前用户userid
	 * @param token
	 * @param eventId 事件ID
	 * @param entitys 好友实体列表
	 * @param callback 回调
	 */
	public void InviteMyFrient(int userId,String token,int eventId,List<FocusUserEntity> entitys ,HttpCallBack callback){
		String userIDs = "InviteUserID";
		String eventIDStr = "EventID";
		String type = "InviteFriends";
		StringBuffer sbIDs = new StringBuffer();
		for (FocusUserEntity userEntity:entitys) {
			if (userEntity.isSelect()) {
				sbIDs.append(userEntity.getUserid()+",");
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("UserID", userId+"");
		params.put("type", type);
		params.put("Token", token);
		params.put(eventIDStr, eventId+"");
		params.put(userIDs, sbIDs.toString());
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
		Log.d("FriendLog", "已邀请");
	}
	/**
	 * 推荐我的好友
	 * @param userId 当前用户userid
	 * @param token
	 * @param eventId 事件ID
	 * @param entitys 好友实体列表
	 * @param callback 回调
	 */
	public void RecommendMyFrient(int userId,String token,int eventId,List<FocusUserEntity> entitys ,HttpCallBack callback){
		String userIDs = "RecommendUserID";
		String eventIDStr = "EventID";
		String type = "RecommendFriends";
		StringBuffer sbIDs = new StringBuffer();
		for (FocusUserEntity userEntity:entitys) {
			if (userEntity.isSelect()) {
				sbIDs.append(userEntity.getUserid()+",");
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("UserID", userId+"");
		params.put("type", type);
		params.put("Token", token);
		params.put(eventIDStr, eventId+"");
		params.put(userIDs, sbIDs.toString());
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callback);
		Log.d("FriendLog", "已推荐");
		
	}
	/**
	 * 消息设置界面加载用户信息
	 * @param entity 用户信息
	 * @param callback 回调
	 */
	public void MessageSettingUserInfo(UserInfoEntity entity,HttpCallBack callback){
		AjaxParams params = new AjaxParams();
		params.put("type",  "Detail");
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserID()+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	/**
	 * 消息设置界面，设置提醒
	 * @param entity 用户信息
	 * @param callback 回调
	 */
	public void UserSetting(UserInfoEntity entity,HttpCallBack callback){
		AjaxParams params  = new AjaxParams();
		params.put("type", "Config");
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserID()+"");
		params.put(Constants.ParamsKey.ISLIKE, entity.isIsLike()+"");
		params.put(Constants.ParamsKey.ISREPLY, entity.isIsReply()+"");
		params.put(Constants.ParamsKey.ISCOMMENT, entity.isIsComment()+"");
		params.put(Constants.ParamsKey.ISJOIN, entity.isIsJoin()+"");
		getHttp().post("http://203.0.113.10:8088/api/user/", params, callback);
	}
	/**
	 * 修改密码
	 * @param entity 修改密码后的用户实体
	 * @param callback 是否请求成功
	 */
	public void ChangePassswordSetting(UserEntity entity,HttpCallBack callback){
		AjaxParams params = new AjaxParams();
		params.put("type", "ChangePwd");
		params.put("Token", entity.getToken());
		params.put("UserID", entity.getUserId()+"");
		params.put("pwd",entity.getOldPassword());
		params.put(Constants.ParamsKey.NEWPWD,entity.getPassword());
		getHttp().post("http://203.0.113.10:8088/api/login", params, callback);
	}
	/**
	 * 发送私聊
	 * @param userInfo 用户实体
	 * @param toUserid 对方用户ID
	 * @param message 要发送的消息内容
	 * @param callBack 是否请求成功回调
	 */
	public void sendMessageToUser(UserInfoEntity userInfo,int toUserid,String message,HttpCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("UserID", userInfo.getUserID()+"");
		params.put("Token", userInfo.getToken());
		params.put("type", "SendMessage");
		params.put(Constants.ParamsKey.ISREAD, userInfo.getIsRead()+"");
		params.put(Constants.ParamsKey.CONTENT, message);
		params.put(Constants.ParamsKey.MESSAGEUSERID, toUserid+"");
		getHttp().post("http://203.0.113.10:8088/api/message", params, callBack);
	}
	/**
	 * 获取消息列表中的事件
	 * @param user 用户实体
	 * @param eventID 要获取的事件ID
	 * @param callBack 事件回调
	 */
	public void GetEventOfMsg(UserInfoEntity user,int eventID,HttpCallBack callBack){
		String type = "geteventdetail";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", user.getUserID()+"");
		params.put("Token", user.getToken());
		params.put("Id", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", params, callBack);
	}
	/**
	 * 获取消息列表中的图片
	 * @param user 用户实体
	 * @param imageID 要获取的图片ID
	 * @param callBack 事件回调
	 */
	public void GetPicOfMsg(UserInfoEntity user,int imageID,HttpCallBack callBack){
		String type = "detail";
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("UserID", user.getUserID()+"");
		params.put("Token", user.getToken());
		params.put("EventImgID", imageID+"");
		getHttp().post("http://203.0.113.10:8088/api/picture/", params, callBack);
	}
}
