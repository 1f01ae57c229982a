/*
 * Shows the signed-in user's profile page: head photo, cover, name, gender, location, popularity
 * and self-introduction. A settings menu slides in from the right by shifting the content panel's
 * left margin. Profile data is read from the application's shared user entity on resume and is
 * fetched again from the server whenever the fragment is unhidden. Long-pressing the head photo or
 * cover starts a crop into a fixed cache file, which onActivityResult uploads. onHttpResult then
 * stores the returned entity, keeping the old token, and shows the local file. The settings
 * entries open other screens, clear the cache folder and recreate its expected files, or log out
 * by resetting the stored uid.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragment;
import com.drarelin.ui.event.CutPictureActivity;
import com.drarelin.ui.myself.MyEvent;
import com.drarelin.ui.myself.MyFocusAndFansActivity;
import com.drarelin.ui.myself.MyFootprintAndCollectActivity;
import com.drarelin.ui.myself.MyInviteActivity;
import com.drarelin.ui.myself.MyMessageActivity;
import com.drarelin.ui.setting.Binding;
import com.drarelin.ui.setting.Changepassword;
import com.drarelin.ui.setting.HelpSaidActity;
import com.drarelin.ui.setting.MessageSetting;
import com.drarelin.ui.setting.OpinionFeedback;
import com.drarelin.ui.setting.SmallAbout;
import com.drarelin.ui.setting.UserInformation;
import com.drarelin.ui.user.LoginActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.util.widget.SelectPopupWindow;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.GetMemoryInfoLogUtil;
import com.drarelin.utils.ProgressDialogUtil;
import com.drarelin.utils.ShowHead;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as its own click, long-click, touch and HTTP-result listener, so each handler switches on
 * the view id or the action code to tell its sources apart.
 */
public class MainUserFragment extends BaseFragment implements
		HttpCallBack.onHttpResultListener, View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

	private View view;
	/**
	 * True while the content panel sits at left margin 0; only hindRightMenu and the slide-in
	 * task's onPostExecute change it.
	 */
	public boolean isHindMenu = true;// 判定右边菜单是否显示
	private RelativeLayout content;
	private LinearLayout rightMenu;
	private LinearLayout.LayoutParams contentParams;
	private LinearLayout.LayoutParams rightMenuParams;
	private LinearLayout imgBtnSetting;// 设置按钮
	private RadioButton btnMyEvent;
	private RadioButton btnMyFootprint;
	private RadioButton btnMyInvite;
	private RadioButton btnMyCollect;
	private RadioButton btnMyFocus;

	private FinalBitmap fb;

	private MyApplication mapp;
	private int displayWidth;
	private int menuPadding;
	/**
	 * Pixels moved per animation step; it is passed negated, so the content moves left and the
	 * menu slides in.
	 */
	private static final int speed = 120;
	private int originalX;// down时的X轴坐标
	private int x;// 滑动时的X轴坐标
	/**
	 * Gates both swipe directions in onTouch.
	 */
	private boolean slideAble = true;// 控制菜单是否可滑动
	/**
	 * A blank 1x1 placeholder handed to FinalBitmap while the cover downloads.
	 */
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);// 预设图片为空
	private ImageView imgUserCover; // 背景图片
	private ImageView user_cover_top_img; // 顶部背景图片
	private RoundImageView imgHeadPhoto;// 头像
	private TextView txtUserName;
	private TextView txtLocation;
	private TextView myself_message_txt;
	private LinearLayout my_msg_image_btn;
	private ImageView imgGender;
	private TextView txtPopularity;

	/**
	 * Destination the crop activity writes to, and the file uploaded and shown once the crop
	 * returns; the head photo uses headImgPath the same way.
	 */
	private String backImgPath = Constants.CACHE.USER_B_IMG;
	private String headImgPath = Constants.CACHE.USER_H_T_IMG;
	/**
	 * Shared by both upload requests; the profile refresh in onHiddenChanged builds its own
	 * controller.
	 */
	private UserController controller = new UserController();

	// 需要处理个人资料实体类
	private UserInfoEntity userInfoEntity;

	// 设置界面
	private LinearLayout btnPersonInfo;
	private LinearLayout btnMessageSetting;// 消息设置
	private LinearLayout btnBinding;// 绑定手机号
	private LinearLayout btnChangePwd;// 修改密码
	private LinearLayout btnHelp;// 帮助
	private LinearLayout btnAbout;// 关于小侠
	private LinearLayout btnAdvice;// 意见反馈
	private LinearLayout btnCleanCache;// 清除缓存
	private LinearLayout btnExit;// 退出登录

	private Context context;

	private SelectPopupWindow popChange;

	/**
	 * 所在地
	 */
	private TextView user_main_location;

	/**
	 * Each constant's ordinal is the action code given to HttpCallBack, and onHttpResult maps the
	 * code back through values(), so the codes index these constants.
	 */
	private enum MainUserFragmentAction {
		HeadPhoto, Background, UserInfo,
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the FinalBitmap loader, used by initValue for the cover, exists
		// before any view is built.
		context = activity;
		fb = FinalBitmap.create(context);

		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater
				.inflate(R.layout.fragment_user_main, container, false);
		mapp = (MyApplication) getActivity().getApplication();

		// 获取屏幕宽度
		displayWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		// The menu takes the right half of the screen: with a 1080 px display, menuPadding is 540
		// and the menu is 540 px wide.
		menuPadding = displayWidth / 2;

		content = (RelativeLayout) view.findViewById(R.id.content);
		rightMenu = (LinearLayout) view.findViewById(R.id.rightMenu);

		contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
		rightMenuParams = (LinearLayout.LayoutParams) rightMenu
				.getLayoutParams();

		// The content is as wide as the screen, so a negative left margin pushes it off the left
		// edge and brings the menu beside it into view.
		contentParams.width = displayWidth;
		rightMenuParams.width = displayWidth - menuPadding;
		// The menu starts closed, because hindRightMenu zeroes the content's left margin.
		hindRightMenu();
		// 初始隐藏右边菜单
		imgBtnSetting = (LinearLayout) view.findViewById(R.id.person_setting_btn);
		btnMyEvent = (RadioButton) view
				.findViewById(R.id.personal_center_myevent);
		btnMyFootprint = (RadioButton) view
				.findViewById(R.id.personal_center_myfootprint);
		btnMyInvite = (RadioButton) view
				.findViewById(R.id.personal_center_myinvite);
		btnMyCollect = (RadioButton) view
				.findViewById(R.id.personal_center_mycollect);
		btnMyFocus = (RadioButton) view
				.findViewById(R.id.personal_center_myfocus);

		// 初始化个人资料控件
		imgUserCover = (ImageView) view.findViewById(R.id.user_cover);
		user_cover_top_img = (ImageView) view
				.findViewById(R.id.user_cover_top_img);
		imgHeadPhoto = (RoundImageView) view
				.findViewById(R.id.user_main_headphoto);
		txtUserName = (TextView) view.findViewById(R.id.user_main_username);
		txtLocation = (TextView) view.findViewById(R.id.user_main_location);
		imgGender = (ImageView) view.findViewById(R.id.user_main_gender);
		txtPopularity = (TextView) view.findViewById(R.id.user_main_popularity);
		myself_message_txt = (TextView) view.findViewById(R.id.myself_message_txt);
		my_msg_image_btn = (LinearLayout) view.findViewById(R.id.my_msg_image_btn);
		// 初始化设置界面控件
		btnPersonInfo = (LinearLayout) view.findViewById(R.id.setting_personInfo);
		btnMessageSetting = (LinearLayout) view.findViewById(R.id.setting_messageSetting);
		btnBinding = (LinearLayout) view.findViewById(R.id.setting_binding);
		btnChangePwd = (LinearLayout) view.findViewById(R.id.setting_changePwd);
		btnHelp = (LinearLayout) view.findViewById(R.id.setting_help);
		btnAbout = (LinearLayout) view.findViewById(R.id.setting_about);
		btnAdvice = (LinearLayout) view.findViewById(R.id.setting_advice);
		btnCleanCache = (LinearLayout) view.findViewById(R.id.setting_cleanCache);
		btnExit = (LinearLayout) view.findViewById(R.id.setting_exit);

		user_main_location = (TextView) view
				.findViewById(R.id.user_main_location);

		return view;
	}

	@Override
	public void onDestroy() {
		// Logs heap use as the fragment goes away.
		GetMemoryInfoLogUtil.logHeap("MainUser - Destory", getClass());
		System.gc();
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the menu here makes the page reopen with the menu hidden.
		isHindMenu = true;
		hindRightMenu();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the shared entity on every resume, so changes saved by other screens, such as
		// the profile editor, are shown.
		userInfoEntity = ((MyApplication) getActivity().getApplication())
				.getUserInfoEntity();
		initValue();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a refresh. The reply arrives in onHttpResult as UserInfo,
		// and that branch calls initValue again.
		if (!hidden) {
			// 新初始信息
			UserEntity userEntity = new UserEntity();
			userEntity.setToken(userInfoEntity.getToken());
			userEntity.setUserId(userInfoEntity.getUserID());
			new UserController().UserInfoDetail(userEntity,
					new HttpCallBack(getActivity(),
							MainUserFragmentAction.UserInfo.ordinal(), this));
		}
	}

	// 初始化赋值
	private void initValue() {
		// Fills the profile widgets from userInfoEntity, which must already be set, and is called
		// again after each refreshed reply.
		String headUri = userInfoEntity.getUserImgUrl();
		if (headUri != null && !headUri.isEmpty()) {
			// 设置头像
			String fileName = StringUtil.getFileNameByHttp(headUri);
			try {
				// The cache helper loads the head image by file name; if the file is missing it
				// throws FileNotFoundException and the default head image is shown.
				new AddCacheImgUtil(getActivity()).addUserHead(
						userInfoEntity.getUserID(), userInfoEntity, fileName,
						imgHeadPhoto, new ShowHead(imgHeadPhoto));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				imgHeadPhoto
						.setImageResource(R.drawable.default_head_img);
			}
		} else {
			// 如果头像为空
			imgHeadPhoto
					.setImageResource(R.drawable.default_head_img);
		}

		// 设置背景
		String backUri = userInfoEntity.getBackground();
		// With no cover URL the view keeps whatever it showed before.
		if (backUri != null && !backUri.isEmpty()) {
			fb.display(imgUserCover, backUri, loadingBitmap);
		}

		// 设置其他控件
		if (userInfoEntity.getGender() == 2) {
			imgGender.setImageResource(R.drawable.user_gender_female);
		} else {
			imgGender.setImageResource(R.drawable.user_gender_male);
		}
		txtUserName.setText(userInfoEntity.getNickName());
		// "province,city" is written only when both parts are non-null; otherwise the view keeps
		// its earlier text.
		if (userInfoEntity.getProvince() != null
				&& userInfoEntity.getCity() != null) {
			user_main_location.setText(userInfoEntity.getProvince() + ","
					+ userInfoEntity.getCity());
		}
		txtPopularity.setText(String.valueOf(userInfoEntity.getPopularity()));
		// 自我介绍
		myself_message_txt.setText(String.valueOf(userInfoEntity.getMySelfMessage()));
		// 常住地, when set, in place of "province,city"
		if (StringUtil.isSet(userInfoEntity.getRegion())) {
			user_main_location.setText(userInfoEntity.getRegion());
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Content gets both a click listener, which closes an open menu on a tap, and a touch
		// listener, which tracks swipes. This works because onTouch returns false and lets the
		// click through.
		content.setOnClickListener(this);
		content.setOnTouchListener(this);

		imgBtnSetting.setOnClickListener(this);
		// Head photo and top cover respond to long presses, which open the change-picture popups.
		imgHeadPhoto.setOnLongClickListener(this);
		user_cover_top_img.setOnLongClickListener(this);

		// 设置界面控件

		btnPersonInfo.setOnClickListener(this);
		btnMessageSetting.setOnClickListener(this);
		btnBinding.setOnClickListener(this);
		btnChangePwd.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnAdvice.setOnClickListener(this);
		btnCleanCache.setOnClickListener(this);
		btnExit.setOnClickListener(this);

		my_msg_image_btn.setOnClickListener(this);

		btnMyEvent.setOnClickListener(this);
		btnMyFootprint.setOnClickListener(this);
		btnMyInvite.setOnClickListener(this);
		btnMyCollect.setOnClickListener(this);

		btnMyFocus.setOnClickListener(this);

		btnMyInvite.setOnClickListener(this);

		// onClick has no case for the head photo id, so a plain tap on it does nothing.
		imgHeadPhoto.setOnClickListener(this);

	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true for a handled id consumes the long press, so Android does not also
		// deliver a click for it.
		boolean isHandled = false;
		switch (v.getId()) {

		case R.id.user_cover_top_img:
			View.OnClickListener changeCover = new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CutPictureActivity.class);
					// The background crop: onActivityResult uploads backImgPath on this request code.
					intent.putExtra("fromType", Constants.EXTRA_FROM_TYPE_COVER);
					intent.putExtra("cutFilePath", backImgPath);
					startActivityForResult(intent, Constants.REQUEST_USER_CUT_BACK);
					// Dismissing the popup uses the field, which at this point holds the popup
					// that owns this button.
					popChange.dismiss();
				}
			};
			popChange = new SelectPopupWindow(getActivity(), changeCover);
			popChange.setButtonText("更改个人背景");
			// 显示窗口
			popChange.showAtLocation((View) view
					.findViewById(R.id.person_center_lly), Gravity.BOTTOM, 0, 0);
			isHandled = true;
			break;

		case R.id.user_main_headphoto:
			View.OnClickListener changeHeadPhoto = new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CutPictureActivity.class);
					// The head crop, uploaded from headImgPath in onActivityResult.
					intent.putExtra("fromType", Constants.EXTRA_FROM_TYPE_USER_IMG);
					intent.putExtra("cutFilePath", headImgPath);
					startActivityForResult(intent, Constants.REQUEST_USER_CUT_HEAD);
					popChange.dismiss();
				}
			};
			popChange = new SelectPopupWindow(getActivity(), changeHeadPhoto);
			popChange.setButtonText("更改个人头像");
			// 显示窗口
			popChange.showAtLocation((View) view
					.findViewById(R.id.person_center_lly), Gravity.BOTTOM, 0, 0);
			isHandled = true;
			break;
		}

		return isHandled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_msg_image_btn: {
			// The host activity is finished before the message screen starts, so going back from
			// messages does not return to this page.
			getActivity().finish();
			Intent messageIntent = new Intent(getActivity(),
					MyMessageActivity.class);
			startActivity(messageIntent);
			break;
		}

		case R.id.person_setting_btn:
			if (isHindMenu) {
				// Opening is animated; closing goes through hindRightMenu and jumps straight to
				// margin 0.
				new showRightMenuAsyncTask().execute(-speed);
			} else {
				hindRightMenu();
			}
			break;
		case R.id.content:
			if (!isHindMenu) {
				hindRightMenu();
			}
			break;
		case R.id.personal_center_myevent: {
			Intent intent = new Intent(getActivity(), MyEvent.class);
			startActivity(intent);
			break;
		}
		case R.id.personal_center_myfootprint: {
			Intent intent = new Intent(getActivity(),
					MyFootprintAndCollectActivity.class);
			intent.putExtra("fromType", Constants.ACTIVITY_FOOTPRINT);
			startActivity(intent);
			break;
		}
		case R.id.personal_center_myinvite: {
			Intent inviteIntent = new Intent(getActivity(),
					MyInviteActivity.class);
			startActivity(inviteIntent);
			break;
		}
		case R.id.personal_center_mycollect: {
			Intent intent = new Intent(getActivity(),
					MyFootprintAndCollectActivity.class);
			intent.putExtra("fromType", Constants.ACTIVITY_COLLECT);
			startActivity(intent);
			break;
		}
		case R.id.personal_center_myfocus: {
			Intent intentFouces = new Intent(getActivity(),
					MyFocusAndFansActivity.class);
			startActivity(intentFouces);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
		case R.id.setting_personInfo: {
			Intent intent = new Intent(getActivity(), UserInformation.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_messageSetting: {
			Intent intent = new Intent(context, MessageSetting.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_binding: {
			Intent intent = new Intent(getActivity(), Binding.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_changePwd: {
			Intent intent = new Intent(context, Changepassword.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_help: {
			Intent intent = new Intent(context, HelpSaidActity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_about: {
			Intent intent = new Intent(context, SmallAbout.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_advice: {
			Intent intent = new Intent(context, OpinionFeedback.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_cleanCache:
			// Cleaning reports failure only when deleting throws; the cache files are recreated
			// either way.
			if (cleanTempFile()) {
				TS.Show(
						getActivity(),
						getActivity().getString(
								R.string.setting_cleanCache));
			} else {
				TS.Show(
						getActivity(),
						getActivity().getString(
								R.string.setting_cleanCache_failed));
			}
			break;
		case R.id.setting_exit: // 退出
			// Logging out writes the default uid to the "Profile" preferences and saves it at once
			// with commit(). Login then starts and this activity is finished, so back cannot
			// return here.
			getActivity().getSharedPreferences("Profile", Context.MODE_PRIVATE)
					.edit().putInt("sp_uid", Constants.SP_DEFAULT_UID).commit();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
				TS.Show(getActivity(), getActivity()
						.getString(R.string.exit_button));
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	/**
	 * 
	 *
	 * @describe 清除临时文件
	 *
	 */
	private boolean cleanTempFile() {
		// The finally block recreates the expected folders and empty files even when deleting
		// fails partway, so later crops and caches still find their paths.
		try {
			deletefileInFolder();
		} catch (Exception e) {
			// 删除出错时返回 false，才会提示清除失败
			return false;
		} finally {
			initCatchFolder();
		}
		return true;
	}

	/**
	 * 
	 *
	 * @describe 清除缓存
	 *
	 */
	private void deletefileInFolder() {
		// Deletes the whole cache folder tree, the folder itself included.
		String baseFolder = Constants.CACHE.CACHE_FOLDER;
		File file = new File(baseFolder);
		if (file != null) {
			DeleteFile(file);
		}
	}

	/**
	 * Works depth-first: a directory's children are removed before the directory, because a
	 * directory can only be deleted once it is empty.
	 */
	private void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				// For each file, also removes any media-store image row whose _data column is the
				// same absolute path, so the gallery does not list deleted files.
				file.delete();
				// 这里去删除系统相册缓存
				getActivity()
						.getContentResolver()
						.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"_data=?", new String[] { file.getAbsolutePath() });
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// A directory whose listing is null or empty is deleted directly.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	/**
	 * 文件夹初始化，重新创建文件夹目录
	 */
	private void initCatchFolder() {
		// Rebuilds two folders and six empty placeholder files. They include USER_H_T_IMG and
		// USER_B_IMG, the head and cover crop targets.
		File eFile = new File(Constants.CACHE.EVENT_MP4_FOLDER);
		initFolder(eFile);
		File uFile = new File(Constants.CACHE.USER_H_FOLDER);
		initFolder(uFile);
		File tFile1 = new File(Constants.CACHE.CACHE_TEMP_FILE);
		initCatchFile(tFile1);
		File tFile2 = new File(Constants.CACHE.EVENT_T_C_IMG);
		initCatchFile(tFile2);
		File tFile3 = new File(Constants.CACHE.EVENT_T_E_IMG);
		initCatchFile(tFile3);
		File tFile4 = new File(Constants.CACHE.USER_H_T_IMG);
		initCatchFile(tFile4);
		File tFile5 = new File(Constants.CACHE.USER_H_T_B_IMG);
		initCatchFile(tFile5);
		File tFile6 = new File(Constants.CACHE.USER_B_IMG);
		initCatchFile(tFile6);
	}

	/**
	 * 创建文件夹
	 * 
	 * @param f
	 */
	private void initFolder(File f) {
		// Only missing folders are created; an existing one is left as it is.
		if (f != null && !f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param f
	 */
	private void initCatchFile(File f) {
		// Only missing files are created, as empty files. A creation failure is swallowed, so this
		// method never throws.
		if (f != null && !f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception e) {

			}
		}
	}

	// 隐藏右边菜单栏
	private void hindRightMenu() {
		// Closes the menu at once with no animation by setting the flag and putting the content's
		// margin back to 0.
		isHindMenu = true;
		contentParams.leftMargin = 0;

		content.setLayoutParams(contentParams);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// A swipe counts only past 100 px horizontally between down and up. Swiping right closes
		// an open menu; swiping left opens a closed one. For example, a drag from x 600 to 450
		// gives -150, which opens the menu.
		switch (motionEvent.getAction()) {
		// originalX and x are kept across events so that ACTION_UP can compare them. Both start at
		// the down point, so a tap without a move is no drag.
		case MotionEvent.ACTION_DOWN:
			originalX = x = (int) motionEvent.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) motionEvent.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (slideAble && x - originalX > 100) {
				if (!isHindMenu)
					hindRightMenu();

			} else if (slideAble && x - originalX < -100) {
				if (isHindMenu) {
					new showRightMenuAsyncTask().execute(-speed);
				}
			}

			break;
		}

		// Returning false lets the content's click listener still see taps.
		return false;
	}

	/**
	 * 动画效果，显示右边菜单栏
	 * 
	 */
	private class showRightMenuAsyncTask extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... integers) {

			// Steps from the current margin by the given amount until it would reach the end
			// point: 0 when moving right, or menuPadding minus the content width when moving left.
			// With a 1080 px screen and a step of -120, margins -120, -240, -360 and -480 are
			// published; -600 passes the -540 limit and ends the loop.
			int menuLeft = contentParams.leftMargin;
			while (true) {
				menuLeft = menuLeft + integers[0];
				if ((integers[0] > 0 && menuLeft >= 0)
						|| (integers[0] < 0 && menuLeft <= -contentParams.width
								+ menuPadding)) {
					break;
				}
				publishProgress(menuLeft);
				try {
					// About 30 ms between frames, so with the example above the slide takes about
					// four frames.
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return menuLeft;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, applying each intermediate margin to the content panel.
			contentParams.leftMargin = values[0];
			content.setLayoutParams(contentParams);
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// The final margin comes from the px_540 dimension resource rather than from the
			// loop's last value, and the menu is marked open.
			isHindMenu = false;
			contentParams.leftMargin = -(int) content.getResources()
					.getDimension(R.dimen.px_540);
			content.setLayoutParams(contentParams);
		}
	}

	// 上传裁剪后的头像或背景
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel counts as success. The request code picks which fixed file
		// is uploaded, and the upload happens only when that file exists.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case Constants.REQUEST_USER_CUT_HEAD:
				ProgressDialogUtil.show(getActivity(), this.getActivity()
						.getString(R.string.upload_message));
				// 获取头像
				File headFile = new File(headImgPath);

				if (headFile != null && headFile.exists()) {
					controller.ModifyUserHead(userInfoEntity, headFile,
							new HttpCallBack(getActivity(),
									MainUserFragmentAction.HeadPhoto.ordinal(),
									this));
				}
				break;
			case Constants.REQUEST_USER_CUT_BACK:
				ProgressDialogUtil.show(getActivity(), this.getActivity()
						.getString(R.string.upload_message));
				// 设置背景
				File backFile = new File(backImgPath);
				if (backFile != null && backFile.exists()) {
					controller.SaveUserBackground(userInfoEntity, backFile,
							new HttpCallBack(getActivity(),
									MainUserFragmentAction.Background.ordinal(),
									this));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// The progress dialog shown before an upload is dismissed first for every reply, an action
		// of -1 included.
		ProgressDialogUtil.dismiss();
		if (-1 == action) {
			return;
		}
		MainUserFragmentAction[] actions = MainUserFragmentAction.values();
		// The action code is the ordinal given to HttpCallBack: 0 is HeadPhoto, 1 is Background, 2
		// is UserInfo.
		switch (actions[action]) {
		case HeadPhoto:// 上传头像
			TS.Show(getActivity(),
					getActivity().getString(R.string.Change_image));
			// The parsed reply, if any, replaces the entity, so the old token is copied onto it and then
			// stored back in the application.
			String token = userInfoEntity.getToken();
			UserInfoEntity headEntity = userInfoEntity.getUserByGson(result.getContent());
			if (headEntity != null) {
				headEntity.setToken(token);
				userInfoEntity = headEntity;
				((MyApplication) getActivity().getApplication())
						.setUserInfoEntity(userInfoEntity);
			}
			// 返回文件在更新
			// 获取头像
			File headFile = new File(headImgPath);
			// The head photo is shown from the local crop file rather than from the server reply.
			if (headFile != null && headFile.exists()) {
				imgHeadPhoto.setImageBitmap(BitmapFactory
						.decodeFile(headImgPath));
			}
			break;
		case Background:
			TS.Show(getActivity(),
					getActivity().getString(R.string.Change_backgroup));
			// Same steps as the head-photo branch: keep the token, store the parsed entity, show
			// the local crop.
			String Token = userInfoEntity.getToken();
			UserInfoEntity backEntity = userInfoEntity.getUserByGson(result.getContent());
			if (backEntity != null) {
				backEntity.setToken(Token);
				userInfoEntity = backEntity;
				((MyApplication) getActivity().getApplication())
						.setUserInfoEntity(userInfoEntity);
			}
			File backFile = new File(backImgPath);
			if (backFile != null && backFile.exists()) {
				imgUserCover
						.setImageBitmap(BitmapFactory.decodeFile(backImgPath));
			}
			break;
		case UserInfo:
			// 新初始信息
			UserInfoEntity tempEntity = new UserInfoEntity()
					.getUserByGson(result.getContent());
			if (tempEntity != null) {
				tempEntity.setToken(userInfoEntity.getToken());
				userInfoEntity = tempEntity;
				((MyApplication) getActivity().getApplication())
						.setUserInfoEntity(userInfoEntity);
				initValue();
			}
			break;
		}
	}
}
