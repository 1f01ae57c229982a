/*
 * Holds one picture comment or reply and parses either a JSON array of comments or a single newly
 * posted one. Being Serializable, a comment can travel in an Intent or a Bundle. A CommentID of -1
 * marks the placeholder row, and a CommentLevel above 1 marks a reply, the case where ToUserName
 * applies.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PictureCommentEntity
 * @Description: 图片评论
 */
public class PictureCommentEntity implements Serializable {

	/**
	 * Kept fixed so that serialized comments stay readable for as long as the fields do not
	 * change.
	 */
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

	/**
	 * Setters for the id, level, content and author let a comment be built locally without JSON.
	 */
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
		// Empty or broken JSON yields an empty list, never null.
		List<PictureCommentEntity> entitys = GsonUtil.fromJson(_json, new TypeToken<List<PictureCommentEntity>>() {
		}.getType());
		return entitys == null ? new ArrayList<PictureCommentEntity>() : entitys;
	}

	/**
	 * 把json转换成刚发表的评论，空或错误的json返回null
	 */
	public PictureCommentEntity getNewComment(String _json) {
		// Unlike the list parser, this one can return null, so callers check the result before
		// use.
		return GsonUtil.fromJson(_json, PictureCommentEntity.class);
	}
}
