/*
 * Loads a user head image or event picture for display and hands the decoded Bitmap to a listener.
 * Each public entry point stores the listener, the cache type and the target view, then builds the
 * local path and URL from the given file name. If the file already exists on disk it is decoded at
 * once; otherwise it fetches user or event details over HTTP. The reply comes back through
 * onHttpResult, gets saved to the cache database, and the picture is downloaded to the path named
 * in the reply. The download callback decodes it and calls the listener. The state lives in
 * fields, so starting a new load before the earlier one's callbacks arrive overwrites the
 * listener, type and view those callbacks read.
 */
package com.drarelin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.drarelin.cache.entity.EventCacheEntity;
import com.drarelin.cache.entity.UserCacheEntity;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.CacheDBController;
import com.drarelin.lib.FileController;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxCallBack;

public class AddCacheImgUtil implements HttpCallBack.onHttpResultListener{
	private Context mContext;
	private onShowHeadImgListener mListener;
	/**
	 * Set by each entry point and read later by initValue, the callbacks and onSuccess to choose
	 * the folder, the URL and how to decode.
	 */
	private int cacheType;
	private MyXXController myXXController;
	private CacheDBController cacheController;
	private FileController fileController;
	private HomepageController homepageController;
	/**
	 * First built from the caller's fileName, then replaced by the name parsed from the server
	 * reply just before the download.
	 */
	private String filePath;
	private String loadingUrl;
	private ImageView imgView;

	
	/**
	 * 将图片文件写入内存，并返回回调对象
	 * @param mContext
	 */
	public AddCacheImgUtil(Context mContext){
		// Only stores the context; the controllers are created again in initValue on every load.
		this.mContext = mContext;
	}
	
	/**
	 * 加载好友头像,如果本地已存在就直接加载到内存中，不存在通过http获取，并存入本地
	 * @param toID
	 * @param userInfoEntity
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	public void addUserHead(int toID,UserInfoEntity userInfoEntity,String fileName,ImageView imgView,onShowHeadImgListener mListener) throws FileNotFoundException{
		this.mListener = mListener;
		// CACHE_TYPE_USER is a user head image, CACHE_TYPE_EVENT an event picture, and
		// CACHE_TYPE_EVENT_AROUND an event picture from the overload with an extra argument.
		cacheType = Constants.CACHE.CACHE_TYPE_USER;
		this.imgView = imgView;
		initValue(toID, fileName);
		// A local hit decodes at full size, with no scaling to the view.
		if(HasFile(filePath)){
			if(this.mListener != null)
				this.mListener.onShowImg(ImageFromLocalNoOptions(filePath), cacheType, new File(filePath));
		}else{
			getUserInfoFromHttp(toID, userInfoEntity);
		}
	}
	
	/**
	 * 加载事件头像，与上面的方法差不多
	 * @param eventID
	 * @param userInfoEntity
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	public void addEventCache(int eventID,UserInfoEntity userInfoEntity,String fileName,ImageView imgView,onShowHeadImgListener mListener) throws FileNotFoundException{
		this.mListener = mListener;
		cacheType = Constants.CACHE.CACHE_TYPE_EVENT;
		this.imgView = imgView;
		initValue(eventID, fileName);
		if(HasFile(filePath)){
			if(this.mListener != null)
				this.mListener.onShowImg(ImageFromLocal(filePath), cacheType, new File(filePath));
		}else{
			getEventPicFileFromHttp(userInfoEntity, eventID);
		}
	}
	
	/**
	 * Differs from the other addEventCache only in the cacheType reported to the listener.
	 * initValue treats every non-user type alike, so folder, URL and the scaled decode match the
	 * event case.
	 */
	public void addEventCache(int eventID,UserInfoEntity userInfoEntity,String fileName,ImageView imgView,onShowHeadImgListener mListener,int eventaround) throws FileNotFoundException{
		this.mListener = mListener;
		cacheType = Constants.CACHE.CACHE_TYPE_EVENT_AROUND;
		this.imgView = imgView;
		initValue(eventID, fileName);
		if(HasFile(filePath)){
			if(this.mListener != null)
				this.mListener.onShowImg(ImageFromLocal(filePath), cacheType, new File(filePath));
		}else{
			getEventPicFileFromHttp(userInfoEntity, eventID);
		}
	}
	
	/**
	 * 初始化属性
	 * @param id
	 * @param fileName
	 */
	private void initValue(int id,String fileName){
		// New controller instances are made for every load, and the callbacks below use these.
		myXXController = new MyXXController();
		cacheController = new CacheDBController(mContext);
		fileController = new FileController();
		homepageController = new HomepageController();
		// Any type other than CACHE_TYPE_USER, the around type included, uses the event folder and
		// URL.
		if(Constants.CACHE.CACHE_TYPE_USER == cacheType){
			filePath = Constants.CACHE.USER_H_FOLDER + fileName;
			loadingUrl = "http://203.0.113.1:8088/Resource/User/HeadIcon/" + fileName;
		}else{
			filePath = Constants.CACHE.EVENT_FOLDER + fileName;
			loadingUrl = "http://203.0.113.1:8088/Resource/Event/TitlePic/" + fileName;
		}
	}
	
	/**
	 * 通过http获取用户信息
	 * @param toUserID
	 * @param entity
	 */
	private void getUserInfoFromHttp(int toUserID,UserInfoEntity entity){
		// The reply reaches onHttpResult tagged with userInfo's ordinal, which selects
		// saveUserCache.
		myXXController.FocusUser(MyXXController.FocusUserKey.FocusUserInfo, toUserID,entity,new HttpCallBack(mContext,HttpAction.userInfo.ordinal(),this));
	}

	
	/**
	 * 通过http获取事件详细信息，并获取其中的图片加载到内存中
	 * @param eventid
	 */
	private void getEventPicFileFromHttp(UserInfoEntity userInfoEntity,int eventid){
		homepageController.EventDetail(userInfoEntity, eventid, new HttpCallBack(mContext, HttpAction.eventInfo.ordinal(), this));
	}
	

	
	/**
	 * 直接将文件转化为bitmap
	 * @param fileName
	 * @return
	 * @throws FileNotFoundException
	 */
	private Bitmap ImageFromLocalNoOptions(String fileName) throws FileNotFoundException{
		// ARGB_4444 takes two bytes per pixel instead of four for ARGB_8888, so a 100x100 head
		// uses about 20 KB rather than 40 KB.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		Bitmap bm = BitmapFactory.decodeFile(fileName, options);
		return bm;
	}
	
	/**
	 * 使用inSampleSize来适配静态图片
	 * @param fileName
	 * @return
	 * @throws FileNotFoundException
	 */
	private Bitmap ImageFromLocal(String fileName) throws FileNotFoundException{
		// Decodes in two passes. The inJustDecodeBounds pass reads only outWidth and outHeight,
		// and the second decodes with the computed sample size. If imgView is null the second pass
		// is skipped and null is returned, so the listener gets a null bitmap with a real file.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		if(imgView != null){
			options.inSampleSize = calculateInSampleSize(options, imgView
					.getWidth(), imgView.getHeight());
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		return bitmap;
	}
		
	/**
	 * 计算inSampleSize，用于压缩图片
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
    private int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
    	int height = options.outHeight;
    	int width = options.outWidth;
    	int inSampleSize = 1;
    	// If the image already fits in both dimensions, or the view has no size yet, it stays at 1.
    	if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
    		// Example: a 1000x800 image for a 200x300 view gives heightRatio round(2.67)=3 and
    		// widthRatio 5. The smaller ratio, 3, is chosen. BitmapFactory rounds it down to a
    		// power of two, 2, so the decoded bitmap is 500x400.
    		int heightRatio = Math.round((float) height/ (float) reqHeight);
    		int widthRatio = Math.round((float) width / (float) reqWidth);
    		inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    	}
    	return inSampleSize;
    }
	
	/**
	 * 判断本地文件是否存在
	 * @param fileName
	 * @return
	 */
	private boolean HasFile(String fileName){
		// True for any existing path, including a directory.
		boolean hasFile = false;
		File file = new File(fileName);
		if(file.exists()){
			hasFile = true;
		}
		return hasFile;
	}
	
	
	private void saveUserCache(String result){
		FocusUserEntity focusUserEntity = new FocusUserEntity().getEntityByGson(result);
		if(focusUserEntity != null){
			UserCacheEntity userCacheEntity = new UserCacheEntity();
			// The cached icon name and the download target below are both the last segment of the
			// server's icon URL.
			userCacheEntity.setIconUri(StringUtil.getFileNameByHttp(focusUserEntity.getUserIcon()));
			userCacheEntity.setNickname(focusUserEntity.getUserName());
			userCacheEntity.setUserid(focusUserEntity.getUserid());
			cacheController.savaUserCache(userCacheEntity);
			File file = new File(Constants.CACHE.USER_H_FOLDER);
			if(!file.exists()){
				// mkdir creates only the last level, so the parent of USER_H_FOLDER must already
				// exist for the download path to be writable.
				file.mkdir();
			}
			String  fileName = StringUtil.getFileNameByHttp(focusUserEntity.getUserIcon());
			// Overrides the path built from the caller's fileName with the name from the reply.
			filePath = Constants.CACHE.USER_H_FOLDER+fileName;
			loadingUrl = "http://203.0.113.1:8088/Resource/User/HeadIcon/"+fileName;
			fileController.FileDownLoad(loadingUrl, filePath, new FileDownLoadCallBack());
		}else{
			// No data was parsed, so the listener gets nulls.
			if(mListener != null)
				mListener.onShowImg(null, cacheType, null);
		}
	}
	
	
	
	private void saveEventCache(String result){
		EventDetailEntity eventDetail = new EventDetailEntity().getEventDetail(result);
		if(eventDetail != null){
			EventCacheEntity eventCache = new EventCacheEntity();
			eventCache.setCreateuserid(eventDetail.getUserID());
			eventCache.setEventid(eventDetail.getEventId());
			eventCache.setEventname(eventDetail.getEventName());
			// The cached picture name matches the download file name built below from the same
			// title URL.
			eventCache.setEventpicname(StringUtil.getFileNameByHttp(eventDetail.getTitlePic()));
			cacheController.saveEventCache(eventCache);
			File file = new File(Constants.CACHE.EVENT_FOLDER);
			if(!file.exists()){
				file.mkdir();
			}
			String fileName = StringUtil.getFileNameByHttp(eventDetail.getTitlePic());
			filePath = Constants.CACHE.EVENT_FOLDER+fileName;
			loadingUrl = "http://203.0.113.1:8088/Resource/Event/TitlePic/"+fileName;
			fileController.FileDownLoad(loadingUrl, filePath, new FileDownLoadCallBack());
		}else{
			if(mListener != null)
				mListener.onShowImg(null, cacheType, null);
		}
	}
	
	
	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is handled as a failed request, and the listener gets nulls.
		if(-1 == action){
			if(mListener != null)
				mListener.onShowImg(null, cacheType, null);
		}else{
			// Maps the action id back through the ordinal, so the order of HttpAction's constants
			// must stay in step with the ids passed to HttpCallBack.
			switch (HttpAction.values()[action]) {
			case userInfo:
				saveUserCache(result.getContent());
				break;
			case eventInfo:
				saveEventCache(result.getContent());
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * Ordinals of these constants serve as the action ids for HttpCallBack.
	 */
	private enum HttpAction{
		userInfo,
		eventInfo
	}
	

	
	/**
	 * Reads the outer object's listener, cacheType and imgView when the download ends, not when it
	 * starts.
	 */
	public class FileDownLoadCallBack extends AjaxCallBack<File>{
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A failed download reports nulls, like a failed request or a parse that yields
			// nothing.
			if(mListener != null)
				mListener.onShowImg(null, cacheType, null);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			try {
				if(mListener != null){
					// User heads are decoded at full size; event pictures are scaled to imgView's
					// current size.
					if(Constants.CACHE.CACHE_TYPE_USER == cacheType){
						mListener.onShowImg(ImageFromLocalNoOptions(t.getAbsolutePath()), cacheType, t);
					}else{
						mListener.onShowImg(ImageFromLocal(t.getAbsolutePath()), cacheType, t);
					}
				}
			} catch (FileNotFoundException e) {
				// On this exception only the stack trace is printed and the listener is not
				// called.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 内存中的文件获取好后的回调对象
	 */
	public interface onShowHeadImgListener{
		/**
		 * Receives the bitmap, the cache type and the local file. A failed request, parse or
		 * download passes a null bitmap and a null file.
		 */
		public void onShowImg(Bitmap bitmap,int cacheType,File file);
	}

}
