/*
 * Groups the app's shared constants: request codes for Activity results, Intent extra keys,
 * SharedPreferences file and key names, type flags for validation, events, comments and photo
 * sources, and cache file paths on external storage. Nested classes group keys by use: ParamsKey
 * for request parameter names, CACHE for paths and cache types, MyFocusFromType, IntentKey and
 * ShowMsgActivity for Intent extras, and WXType for WeChat operation types. Several int flag
 * groups reuse the same small values, so a flag means something only within its own group; for
 * example, CHECK_LENGTH equals CHECK_REGISTER_TYPE_EMAIL.
 */
package com.drarelin.utils;

import android.os.Environment;

public class Constants {
    
    public static final  int ACTIVITY_FOOTPRINT = 1; // 进入收藏脚印界面
    public static final  int ACTIVITY_COLLECT = 2; // 进入单个事件页


	/*
	 * 输入校验的类型标志
	 */
	// 手机
	public static final int CHECK_REGISTER_TYPE_PHONE = 1;
	// 邮箱
	public static final int CHECK_REGISTER_TYPE_EMAIL = 2;
	// 俩次输入一致，默认为邮箱
	public static final int CHECK_SAME_INPUT = 3;
	//位数
	public static final int CHECK_LENGTH = 2;
	// 不能为空
	public static final int CHECK_CANNOT_EMPTY = 1;
	// 验证码
	public static final int CHECK_VCODE = 4;
	// DONE可以提交
	public static final int CHECK_DONE = 9;
	

	// 活动访问权限 1公开 2私密
	public static final int EVENT_PUBLIC = 1;
	/**
	 * Access levels 1 and 2 share their values with EVENT_OWNER and EVENT_PARTNER, so the two
	 * groups cannot be told apart by value.
	 */
	public static final int EVENT_PRIVATE = 2;

	// 活动邀请类型 1活动创建者 2活动参与者 3活动围观者
	public static final int EVENT_OWNER = 1;
	public static final int EVENT_PARTNER = 2;
	public static final int EVENT_STRANGER = 3;

	/**
	 * The result codes are Strings, so they must be compared with equals rather than ==.
	 */
	public static final String RESULT_VERIFIED = "10001";
	public static final String RESULT_VERIFY_FAIL = "90001";
	public static final String EMCHAT_PASSWORD = "YOUR_EMCHAT_PASSWORD";

	// 评论类型
	public static final int COMMENT_TYPE_PERSON = 1;
	public static final int COMMENT_TYPE_PICTURE = 2;
	/**
	 * Comment targets 1 to 3: a person, a picture, or a comment on a picture.
	 */
	public static final int COMMENT_TYPE_PICTURECOMMENT = 3;

	// 个人设置SharedPreferences的文件名
	public static final String CONFIG = "Config";
	/**
	 * Key inside the CONFIG preferences file.
	 */
	public static final String VERSION = "version";

	// 第一次进入事件返回键设定最后一个界面
	public static final String FIRST_RECORD_KEY = "firstRecord";
	/**
	 * Value stored under FIRST_RECORD_KEY.
	 */
	public static final int FIRST_RECORD_VALUE = 1;

	// 喜欢或不喜欢活动
	public static final int EVENT_LIKE = 1;
	public static final int EVENT_DISLIKE = 0;

	// 没有进行登陆的时候的uid的默认唯一值
	public static final String SP__DEFAULT_TOKEN = "0000";
	/**
	 * Uid 0 marks a user who is not logged in and pairs with SP__DEFAULT_TOKEN.
	 */
	public static final int SP_DEFAULT_UID = 0;

	// 活动时间范围（天）
	public static final int EVENT_DAY_EVER = 0;
	public static final int EVENT_DAY_7 = 7;
	/**
	 * Each range value equals its day count, so EVENT_DAY_30 can be used directly as 30 days.
	 */
	public static final int EVENT_DAY_30 = 30;

	// 照片行为 1拍照 2相册
	public static final int IMG_CAMERA = 1;
	/**
	 * Camera is 1 and gallery is 2, the same numbers as the CHECK_REGISTER_TYPE flags.
	 */
	public static final int IMG_GALLARY = 2;

	public static final int HTTP_TIMEOUT = 3000;

	/**
	 * 调用其他Activity的requestCode
	 */
	public static final int RESULT_MULTIPLE_PICTURE = 972;
	/**
	 * Request and result codes run from 972 to 999, and each value in that range is used exactly
	 * once, so a new code has to come from outside it.
	 */
	public static final int RESULT_SELECT_MULTIPLE_MENU = 973;
	public static final int RESULT_SELECT_SINGLE_MENU = 974;
	public static final int RESULT_SELECT_MENU = 975;
	public static final int RESULT_COMMENT = 976;
	public static final int REQUEST_COMMENT = 977;
	public static final int REQUEST_EVENT_BACK = 978;
	public static final int RESULT_EVENT_ISLIKE = 979;
	public static final int RESULT_EVENT_DEL = 980;
	public static final int RESULT_EVENT_DEL_PIC = 981;
	public static final int REQUEST_EVENT_DEL_PIC = 982;
	public static final int REQUEST_USER_CUT_BACK = 983;
	public static final int REQUEST_USER_CUT_HEAD = 984;
	/**
	 * This request code is one above its result code, and the text-mark pair below follows the
	 * same order.
	 */
	public static final int REQUEST_MAPSEARCH_VALUE = 986;
	public static final int RESULR_MAPSEARCH_VALUE = 985;
	public static final int REQUEST_TEXTMARK_VALUE = 988;
	public static final int RESULR_TEXTMARK_VALUE = 987;
	public static final int REQUEST_HOMEPAGE_CUT = 989;
	public static final int RESULT_DEAL_CANCEL = 990;
	public static final int REQUEST_CREATE_MAP = 991;
	public static final int REQUEST_CREATE_CUT = 992;
	public static final int REQUEST_LOGIN_FORGET = 993;
	public static final int REQUEST_CUT_DEAL = 994;
	public static final int REQUEST_GRID_CUT = 995;
	public static final int REQUEST_FOCUS_FOCUSUSER = 996;
	public static final int REQUEST_COLLECT_HOMEPAGE = 997;
	public static final int REQUEST_SEARCH_HOMEPAGE = 998;
	public static final int REQUEST_EVENTLIST_HOMEPAGE = 999;
	


	/**
	 * 调用其他Activity间的拍照裁剪，指定图片URL
	 */
	public static final String EXTRA_IMGURL = "imgURL";
	
	public static final String EXTRA_UID = "userID";
	/**
	 * Holds the same string as IntentKey.EVENTID, so an extra put under either constant is read by
	 * the other.
	 */
	public static final String EXTRA_EVENTID = "eventID";
	public static final String EXTRA_IMGID = "imgID";
	public static final String EXTRA_CUTIMG_PATH = "cutFilePath";
	/**
	 * A bare file name with no folder part.
	 */
	public static final String EVENT_CUT_IMG = "xx_event_cut_img.jpg";

	/**
	 * Its value is EXTRA_FROM_TYPE_COVER 1, EXTRA_FROM_TYPE_EVENT_PHOTO 2 or
	 * EXTRA_FROM_TYPE_USER_IMG 3.
	 */
	public static final String EXTRA_FROM_TYPE = "fromType";
	public static final int EXTRA_FROM_TYPE_COVER = 1;
	public static final int EXTRA_FROM_TYPE_EVENT_PHOTO = 2;
	public static final int EXTRA_FROM_TYPE_USER_IMG = 3;

	/**
	 * 角标关键词
	 */
	public static final String MESSAGE = "mainmessage";

	/*
	 * 离我最近
	 */
	public static final String EVENT_AROUND = "getaroundevent";

	/*
	 * 我参加的
	 */
	public static final String EVENT_JOIN = "joinevent";

	/*
	 * 我收藏的
	 */
	public static final String EVENT_COLLECT = "collectevent";

	/*
	 * 微信操作类型
	 */
	public class WXType {
		/**
		 * WXType is an inner, non-static class, but compile-time constants may still be declared
		 * static in it and read as Constants.WXType.WX_LOGIN.
		 */
		public static final int WX_LOGIN = 1;
		public static final int WX_SHARE = 2;
	}

	// 微信AppID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// SharedPreferences的键
	public static final String SP_UID = "sp_uid";
	public static final String SP_NNAME = "sp_nname";
	public static final String SP_UNAME = "sp_uname";
	public static final String SP_PWD = "sp_pwd";
	public static final String SP_TOKEN = "sp_token";

	public static class ParamsKey {
		public static final String TYPE = "type";
		public static final String ID = "Id";
		/**
		 * Bundle and map keys are case-sensitive, so "UserID" here is a different key from
		 * EXTRA_UID's "userID".
		 */
		public static final String USERID = "UserID";
		public static final String CONFIG_TYPE = "ConfigType";
		public static final String CONFIG_VALUE = "ConfigValue";
		public static final String TOKEN = "Token";
	}

	/**
	 * These paths are built once when CACHE is first loaded, so they reflect the external storage
	 * directory at that moment.
	 */
	public static class CACHE {

		// 用于图片唯一加载处理类
		public static final String CACHE_IMGLOADER_FILE_HEAD = "file:///mnt/sdcard/";

		/**
		 * With external storage at /storage/emulated/0, BASE_FOLDER is /storage/emulated/0/ and
		 * CACHE_FOLDER is /storage/emulated/0/xx_cache_folder/.
		 */
		public static final String BASE_FOLDER = Environment.getExternalStorageDirectory() + "/";
		public static final String CACHE_FOLDER = BASE_FOLDER + "xx_cache_folder/";

		/**
		 * 公共临时缓存文件
		 */
		public static final String CACHE_TEMP_FILE = CACHE_FOLDER + "xx_cache_file.jpg";
		/**
		 * Every folder constant ends in a slash, so a file name can be appended directly, as it is
		 * in EVENT_T_C_IMG.
		 */
		public static final String EVENT_FOLDER = CACHE_FOLDER + "event/";
		/**
		 * 临时活动照片拍照缓存文件
		 */
		public static final String EVENT_T_C_IMG = EVENT_FOLDER + "xx_tmp_e_c.jpg";

		/**
		 * 临时活动照片编辑缓存文件
		 */
		public static final String EVENT_T_E_IMG = EVENT_FOLDER + "xx_tmp_e_e.jpg";
		public static final String EVENT_T_E_360_IMG = EVENT_FOLDER + "xx_tmp_e_e_360.jpg";
		/**
		 * A sub-folder of EVENT_FOLDER, giving .../xx_cache_folder/event/audio/.
		 */
		public static final String EVENT_MP4_FOLDER = EVENT_FOLDER + "audio/";

		public static final String USER_FOLDER = CACHE_FOLDER + "user/";
		/**
		 * Head-image folder under USER_FOLDER; the temporary head files below sit in USER_FOLDER
		 * itself, not in this folder.
		 */
		public static final String USER_H_FOLDER = USER_FOLDER + "h/";

		/**
		 * 临时缓存文件--头像
		 */
		public static final String USER_H_T_IMG = USER_FOLDER + "xx_tmp_h_t.jpg";

		/**
		 * 临时缓存文件--头像大图
		 */
		public static final String USER_H_T_B_IMG = USER_FOLDER + "xx_tmp_h_t_b.jpg";
		public static final String USER_B_IMG = USER_FOLDER + "xx_tmp_b.jpg";
		public static final String ERROR_FOLDER = CACHE_FOLDER + "error_floder/";

		/**
		 * Compressed copies go under EVENT_FOLDER rather than directly under CACHE_FOLDER.
		 */
		public static final String COMPRESS_FOLDER = EVENT_FOLDER + "compress/";

		// 当带入缓存动作比较大的时候  区别进入该缓存动作
		public static final int CACHE_TYPE_USER = 1;
		public static final int CACHE_TYPE_EVENT = 2;
		/**
		 * Cache type 1 is user, 2 is event and 3 is nearby events.
		 */
		public static final int CACHE_TYPE_EVENT_AROUND = 3;
	}

	public static class MyFocusFromType {
		/**
		 * Names the extra whose value is one of the ints below, NORMAL through FROM_PIC_DETAIL, 0
		 * to 4.
		 */
		public static final String INTENT_KEY = "WhereToMyFocus";
		public static final String EVENT_LIST_FRAGMENT = "EventListFragment";

		public static final int NORMAL = 0;
		public static final int FROM_MYSELF = 1;
		public static final int FROM_EVENT_INVITE = 2;
		public static final int FROM_EVENT_RECOMMEND = 3;
		public static final int FROM_PIC_DETAIL = 4;
	}

	public static class IntentKey {

		public static final String COLLECTEVENTID = "CollectEventId";
		public static final String EVENTCREATEUSERID = "eventCreateUserID";

		public static final String COMMENT_TYPE = "commentType";
		public static final String EVENTID = "eventID";
		/**
		 * Holds "FocusUserID", a different key from both EXTRA_UID and ParamsKey.USERID.
		 */
		public static final String USERID = "FocusUserID";
		public static final String IMAGEID = "imageID";
		public static final String COMMENT_LEVEL = "commentLevel";
		public static final String COMMENT_ID = "commentID";
		public static final String MAPSEARCHVALUE = "mapSearchValue";
		public static final String TEXTMARKVALUE = "TextMarkValue";
		public static final String ISLIKE = "isLike";

		/**
		 * 选择邀请好友界面的类型
		 */
		public static final String INVITETYPE = "inviteType";

		/**
		 * 地点搜索的返回值
		 */
		public static final String MCITY = "mCity";

	}

	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * 个性设置：点赞通知
	 */
	public static String PRAISESWITCH = "praiseSwitch";
	/**
	 * 个性设置：评论通知
	 */
	public static String COMMENTSWITCH = "commentSwitch";
	/**
	 * 个性设置：加入响应通知
	 */
	public static String JOINSWITCH = "joinSwitch";
	/**
	 * 个性设置：评论回复通知
	 */
	public static String REPLYSWITCH = "replySwitch";

	/**
	 * Config文件部分
	 */
	public static final String USER_PROFILE = "Profile";
	/**
	 * Section names inside the Config file, alongside USER_PROFILE.
	 */
	public static final String USER_INFO = "Detail";
	public static final String MESSAGE_LIST = "MessageList";

}
