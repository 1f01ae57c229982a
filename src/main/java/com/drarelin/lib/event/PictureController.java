/*
 * Wraps the picture-related server actions: deleting and posting comments, reading a picture's
 * detail, paging its comments and praises, running an operation on it, deleting it, and listing an
 * event's picture IDs. Each method builds a new AjaxParams with the user's UserID and Token plus a
 * "type" action name. It posts the params with the inherited getHttp() and hands the response to
 * the caller's callback. The class has no fields, so calls do not depend on one another.
 */
package com.drarelin.lib.event;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class PictureController extends HttpBase {
	
	/**
	 * 删除评论
	 * @param entity 当前用户
	 * @param CommentID 删除评论
	 * @param callBack
	 */
	public void DeleteComment(UserInfoEntity entity,int CommentID,HttpCallBack callBack){
		String typeValue = "deletecomments";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		// The comment to delete is sent under ReCommentID, the same key CommentPic uses for the
		// comment being replied to.
		params.put("ReCommentID", "" + CommentID);
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}
	
	/**
	 * 获取活动的图片ID列表
	 * @param eventID
	 */
	public void getPidIDs(UserInfoEntity entity,int eventID,HttpCallBack callBack){
		String typeValue="geteventpicids";
		AjaxParams pramas=new AjaxParams();
		pramas.put("type", typeValue);
		pramas.put("UserID", entity.getUserID()+"");
		pramas.put("Token", entity.getToken());
		// This ID listing goes to the event endpoint, not the picture one, and sends the event ID
		// under uppercase "ID".
		pramas.put("ID", eventID+"");
		getHttp().post("http://203.0.113.10:8088/api/event/", pramas, callBack);
	}
	
	/**
	 * 获取图片详情
	 * @param entity
	 * @param imgID
	 * @param callBack
	 */
	public void getPicDetail(UserInfoEntity entity,int imgID,HttpCallBack callBack){
		String typeValue="Detail";
		AjaxParams params = new AjaxParams();
		params.put("type", typeValue);
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		// Calls that work on one picture identify it only by EventImgID; the event it belongs to
		// is not sent.
		params.put("EventImgID", imgID+"");
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}

	
	/**
	 * 获取图片评论列表
	 * @param entity 当前用户
	 * @param imgID 图片ID
	 * @param pageIdnex 页码
	 * @param callBack
	 */
	public void getPicComments(UserInfoEntity entity,int imgID,int pageIdnex,HttpCallBack callBack){
		String typeValue = "Comments";
		String mapKeyForImgID="EventImgID";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		params.put(mapKeyForImgID, "" + imgID);
		// Comment pages have a fixed size of 10; only the page index varies.
		params.put("PageSize", "" + 10);
		params.put("PageIndex", "" + pageIdnex);
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}
	
	/**
	 * 图片操作（OperationType 12）
	 * @param entity 当前用户
	 * @param imgID 图片ID
	 * @param callBack
	 */
	public void PicOperation(UserInfoEntity entity,int imgID,HttpCallBack callBack){
		String typeValue="Operation";
		String mapKeyForImgID="EventImgID";
		String mapKeyForOperation="OperationType";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		params.put(mapKeyForImgID, "" + imgID);
		// OperationType is always 12 in this method, so only the user and imgID change between
		// calls.
		params.put(mapKeyForOperation, "" + 12);
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}
	
	/**
	 * 赞列表
	 * @param entity
	 * @param imgID
	 * @param pageindex
	 * @param pagesize
	 * @param callBack
	 */
	public void getpraiselist(UserInfoEntity entity,int imgID,int pageindex,int pagesize,HttpCallBack callBack){
		String typeValue="getpraiselist";
		String mapKeyForImgID="EventImgID";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		params.put(mapKeyForImgID, "" + imgID);
		// Unlike the comment list, the praise list takes its page size from the caller.
		params.put("PageSize", "" + pagesize);
		params.put("PageIndex", "" + pageindex);
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}

	
	/**
	 * type = CommentImg
	 * eventimgid   图片id
	 * reCommentID  需要回复的id（如果是普通评论，传0，不提交）
	 * content      评论内容
	 * level				等级 （可传0，不提交）
	 * @param entity
	 * @param imgID
	 * @param callBack
	 */
	public void CommentPic(UserInfoEntity entity,int imgID,int reCommentID,String content,int level,HttpCallBack callBack){
		String typeValue="CommentImg";
		String mapKeyForImgID="EventImgID";
		String mapKeyForReCommentID="ReCommentID";
		String mapKeyForContent="Content";
		String mapKeyForLevel="Level";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		params.put(mapKeyForImgID, "" + imgID);
		// Content is sent as given, with no check on its length or emptiness.
		params.put(mapKeyForContent, content);
		// ReCommentID and Level are optional, and a zero or negative value leaves the key out. A
		// plain comment on image 5 sends only UserID, Token, type, EventImgID and Content.
		// Replying to comment 9 adds ReCommentID=9.
		if (reCommentID > 0) {
			params.put(mapKeyForReCommentID, reCommentID + "");
		}
		if (level > 0) {
			params.put(mapKeyForLevel, level + "");
		}
		FinalHttp http = getHttp();
		http.post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}
	
	/**
	 * 删除照片
	 * @param entity 当前用户
	 * @param eventImgID 删除图片ID
	 * @param callBack
	 */
	public void DeletePic(UserInfoEntity entity,int eventImgID,HttpCallBack callBack){
		String typeValue="Delete";
		AjaxParams params = new AjaxParams();
		params.put("UserID", entity.getUserID() + "");
		params.put("Token", entity.getToken());
		params.put("type", typeValue);
		// Deletion names the picture only by its EventImgID, next to the caller's credentials.
		params.put("EventImgID", "" + eventImgID);
		getHttp().post("http://203.0.113.10:8088/api/picture/", params,
				callBack);
	}

}
