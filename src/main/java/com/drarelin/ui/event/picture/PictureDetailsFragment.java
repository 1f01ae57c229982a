/*
 * Shows one picture's detail screen: a header view with the picture, its praise users and voice
 * playback, above a pull-to-refresh list of its comments. onCreateView reads the picture position
 * from the fragment arguments and the event ids from the host intent, builds the header and
 * adapter, then requests the picture detail. Every network reply returns through onHttpResult,
 * which picks its branch from the HttpAction ordinal given to HttpCallBack; a detail reply starts
 * the comment-page and praise-list requests, and comment, delete and paging actions all rewrite
 * the shared picComments list and pageIndex. Sharing runs through HpSharePop callbacks, and the
 * Weibo and WeChat paths need setActivity to have been called first, because only it assigns
 * mcontext and mapp.
 */
package com.drarelin.ui.event.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.PicCommentsAdapter;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.PictureCommentEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.slwb.WBShareMainActivity;
import com.drarelin.ui.event.RecordImageView;
import com.drarelin.ui.event.homepage.HpSharePop;
import com.drarelin.ui.myself.CustomProgressDialog;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.ui.user.UserListActivity;
import com.drarelin.util.login.ThirdPartyLoginUtil;
import com.drarelin.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PictureDetailsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,
		HttpCallBack.onHttpResultListener, PicCommentDialogBuilder.onSendCommendListener,
		PicCommentsAdapter.onCommentPicCommentListener, PictureHeadView.onPraiseClickListener,
		PicCommentsAdapter.onUserIconClickListener, PictureHeadView.onDeleteListener,
		PictureHeadView.onGetPicDetailByID, HpSharePop.OnShareCallback, PictureHeadView.onShareListener,
		PicCommentsAdapter.onCommentDelteListener {

	//三方登录和分享 微博，微信以及专用类
	public Activity mcontext;
	/**
	 * Handles the QQ and QQ zone shares, both of which send entity's share url.
	 */
	private ThirdPartyLoginUtil shareUtil;
	private HpSharePop sharePop;		//用于底部弹出分享按钮
	private MyApplication mapp;
	private IWeiboShareAPI mWeiboShareAPI;

	//活动和图片相关
	private PictureHeadView pictureHeadView;// 图片头部
	/**
	 * Filled by the PicDetail reply; the share actions and onPraisClick dereference it, so they
	 * assume a detail reply has already arrived.
	 */
	private PictureDetailEntity entity;// 图片内容
	/**
	 * Starts equal to index and changes only in getPicDetailByID; every detail, comment, praise
	 * and delete request for this screen uses it.
	 */
	private int imgID;// 图片id
	/**
	 * Given to the header through setPosition on each detail reply, and stored under "index" in
	 * onSaveInstanceState.
	 */
	private int index;// 第几张图片，也是位置index
	/**
	 * Both event ids come from the host activity's intent and default to 0 when the extra is
	 * missing.
	 */
	private int eventID;
	private int eventCreateUserID;

	private UserInfoEntity userEntity;
	private View listHeaderView;// 头部图片主视图
	private PullToRefreshListView ptrListView;// 下拉刷新列表
	/**
	 * Page 0 replaces the comment list and any higher page is appended; pull-up adds 1, while
	 * pull-down and getPicDetailByID reset it to 0.
	 */
	private int pageIndex = 0;// 请求取评论放页数
	private PictureController picController;// controller
	private int type = 4;
	/**
	 * Used only to parse the comment-list JSON of a PicComments reply.
	 */
	private PictureCommentEntity picCommentEntity;// 图片评论
	private PicCommentsAdapter adapter;//图片评论adapter
	private List<PictureCommentEntity> picComments;//图片评论
	private PicCommentDialogBuilder commentDialge;// 评论对话框
	/**
	 * Set by onSendCommend; content is the text that SendComment sends, and commendToastStr is
	 * shown once the CommentPic reply arrives.
	 */
	private String content, commendToastStr;

	/**
	 * Chooses, in onSendCommend, between a new top-level comment and a reply to
	 * commentPicCommentEntity; the two fields are always set together in
	 * onCommentPicComment(picComment, isTop).
	 */
	private boolean isTopComment = true;// 是否是父评论
	private PictureCommentEntity commentPicCommentEntity; // 子评论
	private int CommentID;//评论id
	private ListView listView;//listView

	/**
	 * Shared by every voice click, so only the most recently downloaded clip plays.
	 */
	private MediaPlayer player;//语音播放

	private CustomProgressDialog progressDialog;
	private ProgressDialog loadingDialog;//正在加载

	// 头部的点击事件，下载语音文件并播放
	private View.OnClickListener RecordImgClick = new View.OnClickListener() {

		// The clicked view must be a RecordImageView, since its file path is both the download URL
		// and the source of the local file name.
		@Override
		public void onClick(View v) {
			//获取控件位置
			Log.d("WJZHU","控件位置 ---> " +v.getY());

			//取到下载文件地址
			String fileUrl = ((RecordImageView)v).getFilePath();
			//切分地址并取得文件名称
			String[] files = fileUrl.split("/");
			//设置下载文件路径
			File file = new File(Constants.CACHE.EVENT_MP4_FOLDER);	//文件夹路径
			if (!file.exists()){
				file.mkdir();	//文件夹不存在，则创建
			}
			// Only the last URL segment is kept, so for ".../voice/a.mp4" the file is saved as
			// EVENT_MP4_FOLDER + "/a.mp4".
			String filePath = Constants.CACHE.EVENT_MP4_FOLDER +  "/" +	files[files.length-1];

			Log.d("WJZHU","下载地址 ---> " + fileUrl);
			Log.d("WJZHU","文件路径 ---> " + filePath);

			//下载文件
			FinalHttp http = new FinalHttp();
			// The download runs asynchronously; playback starts only in onSuccess, and a failure
			// just shows a toast with the error message.
			http.download(fileUrl, filePath, new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(getActivity(), "下载失败 ---> " + strMsg, Toast.LENGTH_SHORT).show();
					Log.d("WJZHU","下载失败 ---> " + strMsg);
				}

				@Override
				public void onStart() {
					super.onStart();

				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);

					//播放语音
					if (player != null&&player.isPlaying()){
						player.stop();
						player.release();
						player=null;
					}else if (player != null){
						player.release();
					}
					player = new MediaPlayer();//实例化
					// prepare() is synchronous on a local file; if it fails, the exception is only
					// printed and nothing plays.
					try {
						player.setDataSource(t.getAbsolutePath());
						player.prepare();
						player.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			});


		}
	};

	// 保存图片位置
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("index", index);
	}

	/** 网络请求 */
	private enum HttpAction {
		/**
		 * The ordinals are the action codes sent through HttpCallBack and read back by indexing
		 * values() in onHttpResult, so reordering these constants would route replies to the wrong
		 * branch.
		 */
		PicDetail, PicComments, PicOperation, CommentPic, CommentUser,CommentDelete
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// userEntity must be read before the adapter and header are built, because both receive
		// it; initView creates the header that the later detail reply fills.
		View view = inflater.inflate(R.layout.picture_details_listview, null);
		loadingDialog = new ProgressDialog(getActivity());
		userEntity = ((MyApplication) getActivity().getApplication()).getUserInfoEntity();
		picController = new PictureController();
		player = new MediaPlayer();
		eventCreateUserID = getActivity().getIntent().getIntExtra("eventCreateUserID", 0);
		eventID = getActivity().getIntent().getIntExtra("eventID", 0);

		//初始化评论和评论对话框
		picComments = new ArrayList<>();
		picCommentEntity = new PictureCommentEntity();
		// Registers this fragment as the send listener, so sent text arrives in onSendCommend.
		commentDialge = new PicCommentDialogBuilder(getActivity(), getString(R.string.message_comment), this,
				PicCommentDialogBuilder.CommentDialogType.FromPicDetail.ordinal());// 从图片详情进入
		adapter = new PicCommentsAdapter(getActivity(), picComments, this, this, userEntity,this);

		ptrListView = (PullToRefreshListView) view.findViewById(R.id.picture_details);// 大的listview
		index = getArguments().getInt("index");
		imgID = index;

		sharePop = new HpSharePop(getActivity(),this);		//实例化弹出的分享选项
		//初始化三方登录和分享
		shareUtil = new ThirdPartyLoginUtil(getActivity());
		initView();// 初始化view
		getPicDetail(index);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The refresh listener is attached on every start; pull gestures call onPullDownToRefresh
		// and onPullUpToRefresh.
		ptrListView.setOnRefreshListener(this);// 监听刷新
	}

	/**
	 * 获取图片详情
	 */
	// 第一次进入的时候传入的是index，index与图片id相同
	private void getPicDetail(int imgID) {
		// The dialog is closed when a PicComments reply parses to a list, or when a request fails
		// with action -1.
		startProgressDialog();
		picController.getPicDetail(userEntity, imgID, new HttpCallBack(getActivity(), HttpAction.PicDetail.ordinal(), this));
	}

	/**
	 * 获取评论页面返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case Constants.REQUEST_COMMENT:
				switch (resultCode) {
					case Constants.RESULT_COMMENT:
						// Only a RESULT_COMMENT result is handled here; the returned entity gets
						// the current user's avatar and nickname because it arrives without them.
						PictureCommentEntity newComment = (PictureCommentEntity) data.getSerializableExtra("CommentEntity");

						if (null != newComment) {
							newComment.setUserImg(userEntity.getUserImgUrl());
							newComment.setUserName(userEntity.getNickName());
							if (newComment.getCommentLevel() == 1) {
								newComment.setCommentContent(newComment.getCommentContent());
							} else {
								newComment.setCommentContent(getCommendNoLevel1(newComment).toString());
							}
							// 去掉"暂无评论"的占位项
							if(!picComments.isEmpty() && picComments.get(picComments.size()-1).getCommentID()==-1){
								picComments.remove(picComments.get(picComments.size() - 1));
							}
							// New comments go to the head so the newest shows first.
							picComments.add(0,newComment);
							// 设置数据
							adapter.setPicComments(picComments);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	private void initView() {
		listView = ptrListView.getRefreshableView();
		pictureHeadView = new PictureHeadView(getActivity(), userEntity, eventCreateUserID, imgID, this, this,this, this, this,
				RecordImgClick, this);

		listHeaderView = pictureHeadView.getView();
		listView.addHeaderView(listHeaderView);
		listView.setAdapter(adapter);
	}

	/**
	 * 拼接子评论的回复内容
	 */
	private StringBuffer getCommendNoLevel1(PictureCommentEntity newEntity) {
		// Builds the reply text; toUserName "Li" and content "hi" give "回复Li: hi", and a null
		// toUserName gives ": hi".
		StringBuffer sb = new StringBuffer();
		CommendCreaterIsMe(newEntity.getUserID());
		sb.append(newEntity.getToUserName() != null ? "回复" + newEntity.getToUserName() : "");
		sb.append(": ");
		sb.append(newEntity.getCommentContent() != null ? newEntity.getCommentContent() : "");

		return sb;
	}

	/**
	 * 发送评论
	 */
	private void SendComment(PictureCommentEntity entity) {
		// A top-level comment is sent with comment id 0 and level 0; a reply carries the target
		// comment's id and level.
		picController.CommentPic(userEntity, imgID, entity.getCommentID(), content, entity.getCommentLevel(),
				new HttpCallBack(getActivity(), HttpAction.CommentPic.ordinal(), this));
	}

	/**
	 * 获取图片评论
	 */
	private void getPicComments() {
		picController.getPicComments(userEntity, imgID, pageIndex, new HttpCallBack(getActivity(),
				HttpAction.PicComments.ordinal(), this));
	}

	/**
	 * 发送评论，父评论或子评论
	 */
	@Override
	public void onSendCommend(String comment, String commedToastStr) {
		content = comment;
		this.commendToastStr = commedToastStr;
		// Top-level comments build a fresh entity each time, while replies reuse the entity stored
		// by onCommentPicComment.
		if (isTopComment) {// 是否是父评论
			PictureCommentEntity entity = new PictureCommentEntity();
			entity.setCommentID(0);
			entity.setCommentLevel(0);

			SendComment(entity);// 父评论
		} else {
			SendComment(commentPicCommentEntity);// 子评论
		}
	}

	/**
	 * 判断该评论是否是自己的，自己不能评论自己的消息
	 */
	private boolean CommendCreaterIsMe(int userid) {
		boolean isMe;
		// Compares the given id with the logged-in user's id; onCommentPicComment uses the result
		// to block replies to one's own comment.
		if (userEntity.getUserID() == userid) {
			isMe = true;
		} else {
			isMe = false;
		}
		return isMe;
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		//加载完成，listview的皮筋恢复原状
		ptrListView.onRefreshComplete();

		// Any action other than -1 and -2 is used as an index into HttpAction.values(), so it must
		// be the ordinal that was passed to HttpCallBack. A -2 closes the host activity. A -1 ends
		// the refresh animation above and closes the loading dialog.
		if (-1 != action && -2 != action) {// 请求成功
			// Here action is taken as an ordinal, so a value beyond the enum size would throw.
			HttpAction[] actions = HttpAction.values();
			switch (actions[action]) {

				case PicDetail:// 加载图片内容信息
					// The header is updated first, then the first comment page and the praise list
					// are both requested with the current pageIndex.
					entity = new PictureDetailEntity().getPicDetail(result.getContent());// 包括图片描述和评论个数，点赞个数

					pictureHeadView.setEntity(entity);// 设置图片信息
					pictureHeadView.setPosition(index);

					picController.getPicComments(userEntity, imgID, pageIndex, new HttpCallBack(getActivity(),
							HttpAction.PicComments.ordinal(), this));

					// 获取点赞过该图片的人
					picController.getpraiselist(userEntity, imgID, pageIndex, 10, new HttpCallBack(getActivity(),
							HttpAction.CommentUser.ordinal(), this));
					break;

				case PicComments:
					List<PictureCommentEntity> entitys = picCommentEntity.getPictureComments(result.getContent());
					entitys.equals("");
					if(entitys != null){
						// A reply with 10 or more comments is treated as a full page, so the list
						// switches to pull-from-end to load more; fewer, say 4, leaves only
						// pull-down refresh.
						if (entitys.size() >= 10) {// 要分页
							ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}


						// A new list is made on page 0, so a refresh drops the old comments
						// instead of appending to them.
						if (pageIndex == 0) {
							picComments = new ArrayList<>();
						}

						for (PictureCommentEntity newEntity : entitys) {// 返回评论的object列表

							StringBuffer commentContent = new StringBuffer();
							// Only levels above 1 are rewritten as "回复name: text"; levels 0 and 1
							// keep their plain content.
							if (newEntity.getCommentLevel() > 1) {// 子评论
								commentContent = getCommendNoLevel1(newEntity);
							} else {// 父评论
								commentContent.append(newEntity.getCommentContent());
							}
							newEntity.setCommentContent(commentContent.toString());

							picComments.add(newEntity);
						}
						// 没有评论时放入id为-1的占位项
						if(picComments.size()==0){
							PictureCommentEntity model = new PictureCommentEntity();
							model.setCommentID(-1);
							picComments.add(model);
						}
						adapter.setPicComments(picComments);
						adapter.notifyDataSetChanged();

						// Closes the dialog opened in getPicDetail; a null parse result leaves it
						// open.
						stopProgressDialog();
					}

					break;

				case CommentPic:// 发表评论
					Log.d("WJZHU",result.getContent());
					// The server reply is parsed into the new comment, which is filled and placed
					// at the head of the list as in onActivityResult.
					PictureCommentEntity newComment = new PictureCommentEntity().getNewComment(result.getContent());
					if (null != newComment) {
						newComment.setUserImg(userEntity.getUserImgUrl());
						newComment.setUserName(userEntity.getNickName());
						if (newComment.getCommentLevel() == 1) {
							newComment.setCommentContent(newComment.getCommentContent());
						} else {
							newComment.setCommentContent(getCommendNoLevel1(newComment).toString());
						}

						picComments.add(0, newComment);
						// 设置数据
						adapter.setPicComments(picComments);
						adapter.notifyDataSetChanged();
						TS.Show(getActivity(), commendToastStr);
					}
					break;
				case CommentUser: // 顶过该照片点赞过该照片的人
					String listStr = result.getContent();
					// A TypeToken is needed so Gson can build a generic List<EventMemberEntity>
					// rather than raw maps.
					Type type = new TypeToken<List<EventMemberEntity>>() {
					}.getType();
					Gson gson = new Gson();
					List<EventMemberEntity> list = gson.fromJson(listStr, type);
					// A null or empty list hides the praise row instead of showing an empty one.
					showPraiseUsers(list);
					break;
				case CommentDelete:// 删除后再重新加载
					// After a delete, the detail and comments reload through getPicDetailByID,
					// which also resets paging to page 0.
					getPicDetailByID(imgID);
					break;
				default:
					break;

			}
		} else if (-2 == action) {// 返回
			getActivity().finish();
		} else {// 请求失败，关掉getPicDetail打开的加载框
			stopProgressDialog();
		}

	}

	/**
	 * 显示点赞过该照片的人
	 */
	private void showPraiseUsers(List<EventMemberEntity> list) {
		if (!(null == list || list.size() == 0)) {
			pictureHeadView.addPraiseUsers(list);
		} else {
			pictureHeadView.dismissPraiseUsers();
		}

	}

	/***
	 * 点击用户签的头像事件
	 */
	@Override
	public void onUserIconClick(int userID) {
		// Tapping one's own avatar does nothing; any other user opens their detail page.
		if (userID != userEntity.getUserID()) {
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("FocusUserID", userID);
			startActivity(intent);
		}
	}

	/**
	 * 回复子评论
	 */
	@Override
	public void onCommentPicComment(PictureCommentEntity picComment) {
		// The fields needed to reply are passed to CommentActivity, and the new comment comes back
		// through onActivityResult.
		boolean cantComment = CommendCreaterIsMe(picComment.getUserID());// true表示是自己的评论，不能回复
		if (!cantComment) {
			Intent intent = new Intent(getActivity(), CommentActivity.class);
			intent.putExtra("imageID", imgID);
			intent.putExtra("commentID", picComment.getCommentID());
			intent.putExtra("commentLevel", picComment.getCommentLevel());
			intent.putExtra("commentType", Constants.COMMENT_TYPE_PICTURECOMMENT);
			// In onActivityResult, RESULT_COMMENT is the only result acted on.
			startActivityForResult(intent, Constants.REQUEST_COMMENT);
		} else {
			TS.Show(getActivity(), getString(R.string.uncommend_self));
		}
	}

	/**
	 * 点赞
	 */
	@Override
	public void onPraisClick(boolean hasClick) {
		// The flag is set to true whatever hasClick holds.
		entity.setHasPraise(true);
	}

	/**
	 * 点击评论图片，回复父评论
	 */
	@Override
	public void onCommentPicComment(PictureCommentEntity picComment, boolean isTop) {
		// The target and level are kept for onSendCommend before the comment screen opens.
		isTopComment = isTop;
		commentPicCommentEntity = picComment;

		Intent intent = new Intent(getActivity(), CommentActivity.class);
		intent.putExtra("imageID", imgID);
		intent.putExtra("commentType", Constants.COMMENT_TYPE_PICTURE);
		startActivityForResult(intent, Constants.REQUEST_COMMENT);
	}

	// 删除图片
	@Override
	public void onDelete() {
		Intent intent = new Intent();
		intent.putExtra("imgID", imgID);
		// RESULT_EVENT_DEL_PIC carries imgID back to the calling activity to name the deleted picture.
		getActivity().setResult(Constants.RESULT_EVENT_DEL_PIC, intent);
		// The result is set before onBackPressed so it travels back with the closing activity.
		getActivity().onBackPressed();
	}

	@Override
	public void onGoToPraisList() {
		Intent intent = new Intent(getActivity(), UserListActivity.class);

		intent.putExtra("WhereToMyFocus", Constants.MyFocusFromType.FROM_PIC_DETAIL);
		intent.putExtra("imageID", imgID);

		startActivity(intent);
	}

	@Override
	public void getPicDetailByID(int idPosition) {
		// Paging restarts and the header's mark is cleared before the new picture's detail is
		// requested.
		pageIndex = 0;
		imgID = idPosition;
		pictureHeadView.removeMark();
		getPicDetail(idPosition);// 获取图片内容信息

	}

	// 下拉刷新，仅刷新图片评论
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads only the comments from page 0, which the reply handler then treats as
		// a replacement list.
		pageIndex = 0;
		getPicComments();
	}

	// 上拉加载，仅加载图片评论
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up asks for the next page, which the reply handler appends to picComments.
		pageIndex += 1;
		getPicComments();
	}

	@Override
	public void QQSpaceShare() {
		// Uses the share url from the last detail reply.
		shareUtil.QQZoneShare(entity.getShareUrl());
	}

	@Override
	public void SinaBlogShare() {
		// The header image must be a BitmapDrawable; it is given to MyApplication, and the share
		// url goes to WBShareMainActivity in its intent.
		BitmapDrawable bd = (BitmapDrawable) this.pictureHeadView.getImage().getDrawable();
		mapp.setBitmapDrawable(bd);
		Intent intent = new Intent(mcontext, WBShareMainActivity.class);
		intent.putExtra("url", entity.getShareUrl());
		mcontext.startActivity(intent);

	}

	@Override
	public void QQShare() {
		shareUtil.QQShare(entity.getShareUrl());
	}

	@Override
	public void WeChatShare() {
		((MyApplication) getActivity().getApplication()).setWxType(Constants.WXType.WX_SHARE);// 微信分享
		// Scene 0 is the WeChat chat session in the WeChat SDK's SendMessageToWX scene values.
		WXShare(entity, 0);

	}

	@Override
	public void WeChatShareFriend() {
		((MyApplication) getActivity().getApplication()).setWxType(Constants.WXType.WX_SHARE);// 微信分享
		// Scene 1 is the WeChat timeline.
		WXShare(entity, 1);

	}


	@Override
	public void onShare() {
		sharePop.show(getView());
	}


	/**
	 * 微信分享
	 */
	private void WXShare(PictureDetailEntity entity, int type) {
		WXWebpageObject webObj = new WXWebpageObject();
		webObj.webpageUrl = entity.getShareUrl();

		EventDetailEntity eventdetailentity = mapp.getEventDetailEntity();

		WXMediaMessage msg = new WXMediaMessage(webObj);
		// The title uses the event name from MyApplication's event detail, which must have been
		// set before sharing.
		msg.title = "我分享了\"" + eventdetailentity.getEventName() + "\"的精彩美图，戳戳看";

		BitmapDrawable bd = (BitmapDrawable) this.pictureHeadView.getImage().getDrawable();
		Bitmap bitmap = bd.getBitmap();

		// 缩略图缩放为64x64
		Bitmap thumbBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The header bitmap is copied as ARGB_8888 and scaled to 64x64 to serve as the message
		// thumbnail.
		Bitmap thumbBmp2 = Bitmap.createScaledBitmap(thumbBmp, 64, 64, true);

		msg.setThumbImage(thumbBmp2);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = type;
		// The API is created and registered with the app id before the request is sent.
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(req);
	}

	/**
	 * 删除子评论
	 */
	@Override
	public void onCommentDelete(int picCommentId) {
		// Copied into a final local so the confirm listener can use it.
		final int picCId = picCommentId;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getActivity().getString(R.string.event_del_comment))
				.setPositiveButton(getActivity().getString(R.string.sys_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The delete runs only after the user confirms; its CommentDelete
								// reply reloads the picture.
								picController.DeleteComment(userEntity,picCId,new HttpCallBack(getActivity(), HttpAction.CommentDelete.ordinal(), PictureDetailsFragment.this));
							}
						})
				.setNegativeButton(getActivity().getString(R.string.sys_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void startProgressDialog() {
		// Created on first use; stopProgressDialog sets it to null, so the next start builds a
		// fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void setActivity(Activity activity){
		// Must be called before the Weibo or WeChat share actions, which read mcontext and mapp.
		mcontext=activity;
		mapp = (MyApplication) activity.getApplication();
	}
}
