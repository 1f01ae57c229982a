package com.drarelin.entity;

import com.drarelin.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PictureCommentEntity
 * @Description: 图片评论
 */
public class PictureCommentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int CommentID;// 评论id，-1为“暂无评论”占位
	private int CommentLevel;// 1为一级评论，大于1为回复
	private String CommentContent;// 评论内容
	private int UserID;// 评论人id
	private String UserName;// 评论人昵称
	private String UserImg;// 评论人头像地址
	private String ToUserName;// 被回复人昵称
	private String CommentDate;// 评论时间

	public int getCommentID() {
		return CommentID;
	}

	public void setCommentID(int commentID) {
		CommentID = commentID;
	}

	public int getCommentLevel() {
		return CommentLevel;
	}

	public void setCommentLevel(int commentLevel) {
		CommentLevel = commentLevel;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public int getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserImg() {
		return UserImg;
	}

	public void setUserImg(String userImg) {
		UserImg = userImg;
	}

	public String getToUserName() {
		return ToUserName;
	}

	public String getCommentDate() {
		return CommentDate;
	}

	/**
	 * 把json转换成评论列表，空或错误的json返回空列表
	 */
	public List<PictureCommentEntity> getPictureComments(String _json) {
		List<PictureCommentEntity> entitys = null;
		if (StringUtil.isSet(_json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<PictureCommentEntity>>() {
				}.getType();
				entitys = gson.fromJson(_json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (entitys == null) {
			entitys = new ArrayList<PictureCommentEntity>();
		}
		return entitys;
	}

	/**
	 * 把json转换成刚发表的评论，空或错误的json返回null
	 */
	public PictureCommentEntity getNewComment(String _json) {
		PictureCommentEntity entity = null;
		if (StringUtil.isSet(_json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<PictureCommentEntity>() {
				}.getType();
				entity = gson.fromJson(_json, type);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}
		return entity;
	}
}
