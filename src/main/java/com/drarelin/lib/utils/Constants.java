/*
 * Holds the app's server endpoints, paging and result-code values, and the form field names used
 * in requests. Every endpoint is built from one of two roots: the bare server root for static
 * resource folders, and the root plus "api/" for request endpoints. The result code 10001 is what
 * HttpCallBack treats as success.
 */
package com.drarelin.lib.utils;

import com.google.gson.annotations.SerializedName;

public class Constants {
	/**
	 * The resource picture folders hang off this root; they do not use the "api/" prefix.
	 */
	public static final String BASIC_URL_ = "http://203.0.113.10:8088/";
	public static final String BASIC_URL = "http://203.0.113.10:8088/api/";
	public static final String BASIC_EVENT_PIC_URL = BASIC_URL_ + "Resource/Event/TitlePic/";
	public static final String BASIC_IMG_URL = BASIC_URL_ + "Resource/User/HeadIcon/";
	/**
	 * LOGIN_URL resolves to the API root plus "login". Login, version check, verification code,
	 * registration and password reset all post here.
	 */
	public static final String LOGIN_URL = BASIC_URL + "login";
	public static final String EVENT_URL = BASIC_URL + "event/";
	public static final String EVENT_UPDATE_URL = BASIC_URL + "event/update";
	public static final String SYSTEM_URL = BASIC_URL + "SystemValue/";
	public static final String USER_URL = BASIC_URL + "user/";
	/**
	 * SaveUserInfo and ModifyUserHead both post here and are told apart by their form fields.
	 */
	public static final String USER_UPDARE_URL = BASIC_URL + "user/update";
	public static final String BACKGROUND_URL = BASIC_URL + "user/background";
	public static final String MESSAGE_URL = BASIC_URL + "message";
	public static final String PICTURE_URL = BASIC_URL + "picture/";
	public static final String EVENT_CREATE_PIC = BASIC_URL + "picture/upload";
	public static final String FEEDBACK_URL = BASIC_URL + "FeedBack/";

	public static final String CREATE_URL = BASIC_URL + "event/create";

	public static final int HTTP_TIMEOUT = 3000;// 超时时间
	/**
	 * GetFocusUsers sends this value as PageSize with every page request.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * HttpCallBack.onSuccess compares the reply's code against RESULT_VERIFIED. Only a match
	 * passes the caller's own action number to the listener.
	 */
	public static final String RESULT_VERIFIED = "10001";
	public static final String RESULT_VERIFY_FAIL = "90001";

	/** 网络请求参数的 key */
	public static class ParamsKey {
		public static final String TYPE = "type";
		public static final String TOKEN = "Token";
		public static final String USERID = "UserID";
		/**
		 * FocusUser sends the target user's ID under this key.
		 */
		public static final String KEYATTENDUSERID = "AttenduserID";
		public static final String LEFTLAT = "leftLat";
		public static final String LEFTLON = "leftLon";
		public static final String RIGHTLAT = "rightLat";
		public static final String RIGHTLON = "rightLon";
		public static final String PAGEINDEX = "PageIndex";
		public static final String PAGESIZE = "PageSize";
		public static final String ORDERTYPE = "orderType";
		public static String ISLIKE = "IsLike";
		public static String ISREPLY = "IsReply";
		public static String ISCOMMENT = "IsComment";
		public static String ISJOIN = "IsJoin";
		public static String ISREAD = "IsRead";
		public static String NEWPWD = "NewPwd";
		public static final String ISREGISTER = "isRegister";
		public static final String VERNO = "VerNO";
		public static String VALUENAME = "ValueName";
		public static String EVENTNAME = "eventName";
		public static String MESSAGEUSERID = "MessageUserID";
		public static String CONTENT = "Content";
		public static final String PHONENO = "cellPhone";
		public static final String USERNAME = "username";
		public static final String VERIFYCODE = "verifyCode";
		public static String TITLE = "Title";
		public static String COMMENT = "Comment";
		public static final String ID = "Id";
		public static String OPENID = "OpenID";
		public static String CERTIFICATETYPE = "CertificateType";
		public static String ACCESSTOKEN = "AccessToken";
		public static String PRAISESWITCH = "praiseSwitch";
		public static String COMMENTSWITCH = "commentSwitch";
		public static String JOINSWITCH = "joinSwitch";
		public static String REPLYSWITCH = "replySwitch";
		public static final String CONFIG_TYPE = "ConfigType";
		public static final String CONFIG_VALUE = "ConfigValue";
		public static final String EMAIL = "Email";
		public static final String RECOMMENTID = "ReCommentID";
		public static final String EVENTIMGID = "EventImgID";
		public static final String EVENTTYPE = "EventType";
		@SerializedName(value = ParamsKey.PWD)
		public static final String PWD = "pwd";
		public static final String MMID = "mmid";

	}

}
