/*
 * Builds the header of a picture detail screen: the picture with its text and record marks laid
 * over it, the creator's avatar, the praise count and a row of praising users, plus praise,
 * download, delete, share, comment and avatar buttons. The constructor inflates the layout and
 * registers this object as the click listener, and setEntity then fills in the data; praise,
 * download and avatar taps do nothing until setEntity has stored an entity. Praise and delete
 * requests go through PictureController with an HttpCallBack tagged with an HttpAction ordinal,
 * and onHttpResult maps that ordinal back to the action. Downloads go through FileController into
 * downCallBack. Outcomes are reported through the listener interfaces given to the constructor.
 */
package com.drarelin.ui.event.picture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarelin.R;
import com.drarelin.adapt.PicCommentsAdapter;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.PictureCommentEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.PictureMarkEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.FileController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.event.RecordImageView;
import com.drarelin.ui.event.TextFlagEditText;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class PictureHeadView implements View.OnClickListener,HttpCallBack.onHttpResultListener{
    	private Context mContext;
    	private UserInfoEntity  mUserEntity;
    	private onPraiseClickListener mPraiseClickListener;
    	private PicCommentsAdapter.onUserIconClickListener mUserIconClick;
    	private PicCommentsAdapter.onCommentPicCommentListener mCommentPicComment;
    	private View.OnClickListener recordImgClick;
    	private PictureDetailEntity picEntity;
    	/**
    	 * Picture id sent with the praise and delete requests; it is fixed at construction and is
    	 * not taken from picEntity.
    	 */
    	private int imgID;
    	/**
    	 * Compared with the current user's id in setEntity to decide which of the download and
    	 * delete buttons stay visible.
    	 */
    	private int mEventCreatUserID;
    	private onShareListener mshare;
    	private FileController fileController;
    	private PictureController  picController;
    	private onDeleteListener mDeletePic;
		private onGetPicDetailByID getPicDetail;
    	private FinalBitmap fb;
    	
    	private ImageView picture_praise_img;
    	private ImageView User_Images2;
    	private RelativeLayout User_Images;
    	private LinearLayout picture_download;
    	private LinearLayout picture_session;
    	private LinearLayout picture_share;
    	private RoundImageView User_figure;
    	private LinearLayout picture_praise_user;
    	private RelativeLayout praise_more_rly;
    	private LinearLayout picture_delete;
    	private View view;
    	private TextView Praise_text;
    	/**
    	 * Side of each praise avatar in pixels, read from px_100; the height is set equal to it,
    	 * so avatars are square.
    	 */
    	private int praiseUserHeadW;
		private int praiseUserHeadH;
		/**
		 * Set when a download starts and cleared one minute later by downloadUnlockHandler; while
		 * it is true, further download taps only show a toast.
		 */
		private boolean hasDownPic=false;
		private List<EventMemberEntity> memberlist;
		private LinearLayout praise_more_lly;
		private int position;
		/**
		 * The no-argument Handler uses the looper of the thread that builds this object. Only
		 * message 1 does anything: it unlocks downloads.
		 */
		private Handler downloadUnlockHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					hasDownPic = false;
					break;

				default:
					break;
				}
			}
			
		};
    	public PictureHeadView(Context context,UserInfoEntity userEntity,int EventCreateUserID,int imageID,onPraiseClickListener praiseClickListener,
    			PicCommentsAdapter.onUserIconClickListener UserIconClick, PicCommentsAdapter.onCommentPicCommentListener CommentPicComment,onDeleteListener deletePic,
    			onShareListener ShareListener, View.OnClickListener RecordImg, onGetPicDetailByID getPicDetail){
    		mContext = context;
    		mUserEntity = userEntity;
    		mCommentPicComment = CommentPicComment;
    		recordImgClick = RecordImg;
    		mshare = ShareListener;
    		mPraiseClickListener =praiseClickListener;
    		mEventCreatUserID =EventCreateUserID;
    		mDeletePic =deletePic;
    		mUserIconClick = UserIconClick;
    		this.getPicDetail = getPicDetail;
    		fileController = new FileController();
    		picController = new PictureController();
    		fb = FinalBitmap.create(context);
    		imgID = imageID;
    		praiseUserHeadW = mContext.getResources().getDimensionPixelSize(R.dimen.px_100);
    		praiseUserHeadH = praiseUserHeadW;
    		// initView must run before the listener calls below, because it is what assigns these
    		// view fields; without it each call would throw a NullPointerException.
    		initView();
    		picture_praise_img.setOnClickListener(this);
    		picture_session.setOnClickListener(this);
    		picture_download.setOnClickListener(this);
    		picture_delete.setOnClickListener(this);
    		praise_more_lly.setOnClickListener(this);
    		User_figure.setOnClickListener(this);
    		picture_share.setOnClickListener(this);
    	}
    	
    	private void initView(){
    		// Inflated with no parent, so the caller must attach the view returned by getView
    		// itself.
    		view = LayoutInflater.from(mContext).inflate(R.layout.picture_details, null);
    		User_Images=(RelativeLayout)view.findViewById(R.id.User_Images);
    		User_Images2=(ImageView)view.findViewById(R.id.User_Images2);
    		picture_praise_img=(ImageView)view.findViewById(R.id.picture_praise_img);
    		picture_session=(LinearLayout)view.findViewById(R.id.picture_session);
    		picture_download=(LinearLayout)view.findViewById(R.id.picture_download);
    		User_figure=(RoundImageView)view.findViewById(R.id.User_figure);
    		Praise_text=(TextView)view.findViewById(R.id.Praise_text);
    		picture_praise_user=(LinearLayout)view.findViewById(R.id.picture_praise_user);
    		picture_share=(LinearLayout)view.findViewById(R.id.picture_share);
    		picture_delete=(LinearLayout)view.findViewById(R.id.picture_delete);
    		praise_more_rly = (RelativeLayout)view.findViewById(R.id.praise_more_rly);
    		praise_more_lly = (LinearLayout)view.findViewById(R.id.praise_more_lly);
    		// The "more" entry starts hidden and is shown only once addPraiseUsers receives ten or
    		// more users.
    		praise_more_lly.setVisibility(View.GONE);
    	}
    	public View getView(){
    		return view;
    	}
    	
    	/**
    	 * Clears the mark views that setEntity adds to User_Images. Calling it before the next
    	 * setEntity stops marks from stacking. Any exception is printed and swallowed.
    	 */
    	public void removeMark(){
    		try {
    			User_Images.removeAllViews();
    		} catch (Exception e) {
    			e.printStackTrace();
			}
    	}

		public void setEntity(PictureDetailEntity entity) {
			picEntity = entity;
				// The displayed size is read at call time. Before layout both values are 0, which
				// places every mark at 0,0.
				int imgWidth=User_Images2.getWidth();
				int imgHeight=User_Images2.getHeight();
				if(entity!=null){
					Praise_text.setText(entity.getPraiseCNT()+"");
					// The event creator keeps both buttons. The picture's own creator loses
					// download, and everyone else loses delete. Views are only ever hidden here,
					// so reusing this header for another entity keeps them hidden.
					if (mUserEntity.getUserID() != mEventCreatUserID) {
						if(mUserEntity.getUserID() == picEntity.getCreateUserID()){
							picture_download.setVisibility(View.GONE);
						}else{
							picture_delete.setVisibility(View.GONE);
						}
					}
					ImageLoader.getInstance().displayImage(entity.getImageUrl(), User_Images2);
					// The creator avatar is loaded through the cache helper. The default head is
					// shown when there is no URL or when the cached file is not found.
					if (StringUtil.isSet(entity.getCreateUserUrl())) {
	                    String fileName = StringUtil.getFileNameByHttp(entity.getCreateUserUrl());
	                    try {
	                        new AddCacheImgUtil(mContext).addUserHead(entity.getCreateUserID(), mUserEntity, fileName, User_figure,
	                                new ShowHead(User_figure));
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                        User_figure.setImageResource(R.drawable.default_head_img);
	                    }
	                } else {
	                    User_figure.setImageResource(R.drawable.default_head_img);
	                }
					
					if(picEntity!=null){
						// The filled icon marks a picture the current user has already praised.
						if(picEntity.isHasPraise()){
							picture_praise_img.setImageResource(R.drawable.message_praise);
						}else{
							picture_praise_img.setImageResource(R.drawable.picture_praise);
						}
					}
					if(entity.getMarks()!=null){
						// scale mark positions from the original picture size to the displayed size
						for(PictureMarkEntity markEntity : entity.getMarks()){
							// Maps from original picture pixels to displayed pixels. For example,
							// mapX 500 on a 1000px-wide original shown 500px wide gives 500 × 0.5
							// = 250.
							float imgX = markEntity.getMapX() *
									((float) imgWidth/entity.getWidth());
							float imgY = markEntity.getMapY()*
									((float) imgHeight/entity.getHeight());
							// Type 1 becomes a text mark. Any other type becomes a RecordImageView
							// whose content is used as a file path, and a click on it goes to
							// recordImgClick. Both kinds are made non-touchable, so they are
							// display only.
							if(markEntity.getType() == 1){
								TextFlagEditText textMark =new TextFlagEditText(mContext, markEntity.getContent(), null);
								textMark.setFocusable(false);
								textMark.setText(markEntity.getContent());
								textMark.setX(imgX);
								textMark.setY(imgY);
								textMark.setTouchable(false);
								User_Images.addView(textMark);
							}else{
								RecordImageView img = new RecordImageView(mContext);
								img.setX(imgX);
								img.setY(imgY);
								img.setFilePath(markEntity.getContent());
								img.setTouchable(false);
								img.setOnClickListener(recordImgClick);
								User_Images.addView(img);
							}
						}
					}
			}
		}
		
		/**
		 * Asks for confirmation before deleting. The negative button carries the confirm label and
		 * sends the request, and the positive button only closes the dialog. The reply arrives in
		 * onHttpResult as DeletePic.
		 */
		private void DeletePic(){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("是否确定删除？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					picController.DeletePic(mUserEntity, imgID, new HttpCallBack(mContext, HttpAction.DeletePic.ordinal(), PictureHeadView.this));
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		
		/**
		 * A null list is ignored and the current row stays. Otherwise the row is rebuilt from
		 * scratch, and the same list object is kept in memberlist, so onHttpResult later inserts
		 * into the caller's list. The "more" entry is shown at ten or more users and is never
		 * hidden again here.
		 */
		public void addPraiseUsers(List<EventMemberEntity> list){
			if(list!=null){
				this.memberlist = list;
				picture_praise_user.removeAllViews();
				for(int i=0;i<list.size();i++){
					EventMemberEntity entity = list.get(i);
					addPraiseUser(entity);
				}
				if(list.size()>=10){
					praise_more_lly.setVisibility(View.VISIBLE);
				}
			}
		}
		public void dismissPraiseUsers(){
			praise_more_rly.setVisibility(View.GONE);
		}
		
		/**
		 * The user id is stored as an Integer tag, which headClick casts back when the avatar is
		 * tapped. Each avatar is square with a px_18 right margin and is appended at the end of
		 * the row.
		 */
		public void addPraiseUser(EventMemberEntity newEntity) {
			RoundImageView imageView = new RoundImageView(mContext, null);
			imageView.setTag(newEntity.getUserId());
			imageView.setOnClickListener(headClick);
			if(StringUtil.isSet(newEntity.getUserIcon())){
				String fileName = StringUtil.getFileNameByHttp(newEntity.getUserIcon());
				try {
					new AddCacheImgUtil(mContext).addUserHead(newEntity.getUserId(), mUserEntity, fileName, imageView, new ShowHead(imageView));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					imageView.setImageResource(R.drawable.default_head_img);
				}
			}else{
				imageView.setImageResource(R.drawable.default_head_img);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(praiseUserHeadW, praiseUserHeadH);
			params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.px_18);
			params.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
			picture_praise_user.addView(imageView, params);
		}
		
		private View.OnClickListener headClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The tag is the Integer set in addPraiseUser. Any view given this listener
				 // without that tag would fail the cast.
				 int userid =(Integer) v.getTag();
				 mUserIconClick.onUserIconClick(userid);
			}
		};

		/**
		 * Handles every button registered in the constructor and tells them apart by view id.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.picture_praise_img:
				if(picEntity !=null){
					if(picEntity.isHasPraise()){
						picture_praise_img.setImageResource(R.drawable.message_praise);
						TS.Show(mContext, mContext.getString(R.string.picture_already_praise));
						break;
					}else{
						// The button is disabled and the icon is switched before the server
						// replies. onHttpResult turns the button back on whether or not the
						// request succeeds.
						picture_praise_img.setClickable(false);
						picture_praise_img.setImageResource(R.drawable.message_praise);
						
						picController.PicOperation(mUserEntity, imgID, new HttpCallBack(mContext, HttpAction.PicOperation.ordinal(), this));
					}
					
				}
				break;
			case R.id.picture_download:
				if(hasDownPic){
					TS.Show(mContext, mContext.getString(R.string.picture_already_down));
					break;
				}
				// The lock is set before the null and URL checks, so even a tap that downloads
				// nothing blocks downloads for one minute.
				hasDownPic = true;
				// allow downloading again after one minute
				downloadUnlockHandler.sendEmptyMessageDelayed(1,60 * 1000);
				if(picEntity !=null){
					if(StringUtil.isSet(picEntity.getImageUrl())){
						// The file name is the last path segment of the URL. For example, a URL
						// ending in /a/photo.jpg is saved as photo.jpg at the root of external
						// storage.
						String []strs = picEntity.getImageUrl().split("/");
						String picPath = Environment.getExternalStorageDirectory()+"/"+strs[strs.length-1];
						fileController.FileDownLoad(picEntity.getImageUrl(), picPath, downCallBack);
					}
				}
				
				break;
			case R.id.picture_delete:
				picture_delete.setClickable(true);
				DeletePic();
				break;
			case R.id.picture_share:
				mshare.onShare();
				break;
			case R.id.picture_session:
				// Passes a new, empty PictureCommentEntity with flag true; the listener decides
				// what the comment applies to.
				PictureCommentEntity entity = new PictureCommentEntity();
				mCommentPicComment.onCommentPicComment(entity ,true);
				break;
			case R.id.User_figure:
				if(picEntity !=null){
					mUserIconClick.onUserIconClick(picEntity.getCreateUserID());
				}
				break;
			case R.id.praise_more_lly:
				mPraiseClickListener.onGoToPraisList();
			break;
			}
		}
		
		
		/**
		 * Neither outcome resets hasDownPic, so only the handler's delayed message unlocks
		 * downloads. On success, the file is decoded to a bitmap and inserted into MediaStore, and
		 * a scan broadcast is sent for the saved file.
		 */
		private AjaxCallBack<File> downCallBack = new AjaxCallBack<File>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TS.Show(mContext, mContext.getString(R.string.picture_down_failed)+strMsg);
				picture_download.setClickable(true);
			};
			
			public void onStart() {
				super.onStart();
			};
			
			public void onSuccess(File t) {
				super.onSuccess(t);
				picture_download.setClickable(true);
				Bitmap bitmap=BitmapFactory.decodeFile(t.getAbsolutePath());
				MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "title", "description");
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(t)));
			};
			
		};
		/**
		 * The ordinals of these constants, 0 and 1, are the action codes sent with each
		 * HttpCallBack and decoded in onHttpResult.
		 */
		private enum HttpAction{
			PicOperation,
			DeletePic
		}
		
		@Override
		public void onHttpResult(int action, HttpResultEntity result) {
			// The buttons are re-enabled first, so they recover even when the action is -1 and the
			// method stops early.
			picture_praise_img.setClickable(true);
			picture_download.setClickable(true);
			picture_delete.setClickable(true);
			if(-1 == action){
				return;
			}
			// The action is used as an index into values(), so it must be one of the ordinals this
			// class passes to HttpCallBack.
			HttpAction act = HttpAction.values()[action];
			switch (act) {
			case PicOperation:
				// A successful praise updates the local state without reloading the picture: the
				// count goes from, say, 4 to 5 and fades in over 800 ms, and the current user is
				// added to the row.
				picEntity.setHasPraise(true);
				mPraiseClickListener.onPraisClick(true);
				picEntity.setPraiseCNT(picEntity.getPraiseCNT()+1);
				Praise_text.setText(picEntity.getPraiseCNT()+"");
				
				  AlphaAnimation animation=new AlphaAnimation(0.0f, 1.0f);  
	              animation.setDuration(800);
	              Praise_text.setAnimation(animation);
				EventMemberEntity newEntity = new EventMemberEntity();
				newEntity.setUserIcon(mUserEntity.getUserImgUrl());
				newEntity.setUserId(mUserEntity.getUserID());
				if(memberlist ==null){
					memberlist = new ArrayList<EventMemberEntity>();
				}
				// The current user goes to the front, and addPraiseUsers rebuilds the whole row,
				// so the list order is the display order.
				memberlist.add(0, newEntity);
				addPraiseUsers(memberlist);
				// The praise-users area is shown, because it now contains at least the current
				// user.
				praise_more_rly.setVisibility(View.VISIBLE);
				break;
			case DeletePic:
				
				mDeletePic.onDelete();
				break;
			default:
				break;
			}
			
		}
		
		

		/**
		 * Passed to the constructor and stored in getPicDetail.
		 */
		public interface onGetPicDetailByID{
			public void getPicDetailByID(int imgId);
		}
		
		/**
		 * onPraisClick(true) fires after a successful praise; onGoToPraisList fires from the
		 * "more" entry.
		 */
		public interface onPraiseClickListener{
			public void onPraisClick(boolean isLike);
			
			public void onGoToPraisList();
		}
	
		public interface onShareListener{
			public void onShare();
		}
		public interface onDeleteListener{
			public void onDelete();
		}
		public void setPosition(int position) {
			this.position = position;
		}
		/**
		 * Returns the main picture view, which setEntity loads with ImageLoader and measures to
		 * position the marks.
		 */
		public ImageView getImage(){
			return User_Images2;
		}
}
