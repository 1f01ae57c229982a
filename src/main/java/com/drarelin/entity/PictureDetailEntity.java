/*
 * Details of one showcased picture as delivered in server JSON. They cover creator, marks, pixel
 * size, image address, praise, comment, download and view counts, creator avatar, whether the
 * current user praised it, and a share link. Gson matches fields without annotations by their
 * exact names, so their capitalised spellings must stay as the JSON keys are. hasPraise and
 * shareUrl are remapped from IsPrise and SharePageUrl. getPicDetail parses JSON into a new
 * instance and ignores the receiver.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName: PictureDetailEntity
 * @Description: 展播图片详细信息实体
 */
public class PictureDetailEntity {

	private int CreateUserID;// 图片创建者
	/**
	 * Parsed by Gson into PictureMarkEntity objects; null when the key is absent.
	 */
	private List<PictureMarkEntity> Marks;
	private int Width;// 图片宽
	private int Height;// 图片高
	private String ImageUrl;// 图片地址
	private int PraiseCNT;// 点赞总数
	private int CommentCNT;// 评论总数
	private int DownloadCNT;// 图片下载总数
	private int ScanCNT;// 图片浏览总数
	private String CreateUserUrl;// 创建者头像url
	/**
	 * The key is spelled IsPrise as sent; changing the annotation would leave this false without
	 * any error.
	 */
	@SerializedName("IsPrise")
	private boolean hasPraise;// 当前用户是否点赞
	@SerializedName("SharePageUrl")
	private String shareUrl;// 分享链接地址

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String _imageUrl) {
		this.ImageUrl = _imageUrl;
	}

	public int getPraiseCNT() {
		return PraiseCNT;
	}

	public void setPraiseCNT(int _praiseCNT) {
		this.PraiseCNT = _praiseCNT;
	}

	public int getDownloadCNT() {
		return DownloadCNT;
	}

	public void setDownloadCNT(int _downloadCNT) {
		this.DownloadCNT = _downloadCNT;
	}

	public int getCommentCNT() {
		return CommentCNT;
	}

	public void setCommentCNT(int _commentCNT) {
		this.CommentCNT = _commentCNT;
	}

	public int getScanCNT() {
		return ScanCNT;
	}

	public void setScanCNT(int _scanCNT) {
		this.ScanCNT = _scanCNT;
	}

	public int getCreateUserID() {
		return CreateUserID;
	}

	public void setCreateUserID(int _createUserID) {
		this.CreateUserID = _createUserID;
	}

	public String getCreateUserUrl() {
		return CreateUserUrl;
	}

	public void setCreateUserUrl(String _createUserUrl) {
		this.CreateUserUrl = _createUserUrl;
	}

	public List<PictureMarkEntity> getMarks() {
		return Marks;
	}

	public void setMarks(List<PictureMarkEntity> marks) {
		Marks = marks;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * 把json转换成图片详细信息
	 * 
	 * @param _json
	 * @return
	 */
	public PictureDetailEntity getPicDetail(String _json) {
		// Replaced by fromJson's result, so null or empty input returns null, not this blank
		// object.
		PictureDetailEntity entity = new PictureDetailEntity();
		Gson gson = new Gson();
		Type type = new TypeToken<PictureDetailEntity>() {
		}.getType();
		entity = gson.fromJson(_json, type);
		return entity;
	}

}
