/*
 * Models one inbox message, whether a system notice, a private message or an invitation. Its field
 * names keep the capitalised form of the JSON keys, because Gson maps fields to keys by name.
 * getMessageList turns a JSON array into a list and gives an empty list instead of null.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyMessageEntity
 * @Description: 消息（系统消息、私信、邀请）
 */
public class MyMessageEntity {

	private int UserID;// 对方用户id
	private String HeadIcon;// 对方头像地址
	private String NickName;// 对方昵称
	private String MessageContent;// 消息内容
	private String CreateDate;// 时间
	/**
	 * Any value other than 1 reads as unread, including the 0 that Gson leaves when the key is
	 * missing.
	 */
	private int IsRead;// 1为已读
	/**
	 * 1 活动邀请，2 有人参加我的活动，3 赞了我的图片，5 评论我的图片，6 回复我的评论，7 我的活动有新图片，4 私信
	 */
	private int MesType;
	/**
	 * Left at 0 when the JSON omits it, as ImgID is too.
	 */
	private int EventID;
	private int ImgID;
	private String ImgPicUrl;// 图片缩略图地址
	private String TitlePicture;// 活动封面地址

	public int getUserID() {
		return UserID;
	}

	public String getHeadIcon() {
		return HeadIcon;
	}

	public String getNickName() {
		return NickName;
	}

	public String getMessageContent() {
		return MessageContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getIsRead() {
		return IsRead;
	}

	public int getMesType() {
		return MesType;
	}

	public int getEventID() {
		return EventID;
	}

	public int getImgID() {
		return ImgID;
	}

	public String getImgPicUrl() {
		return ImgPicUrl;
	}

	public String getTitlePicture() {
		return TitlePicture;
	}

	/**
	 * 把json转换成消息列表，不返回null：空或错误的json返回空列表
	 */
	public List<MyMessageEntity> getMessageList(String _json) {
		List<MyMessageEntity> entitys = GsonUtil.fromJson(_json, new TypeToken<List<MyMessageEntity>>() {
		}.getType());
		return entitys == null ? new ArrayList<MyMessageEntity>() : entitys;
	}
}
