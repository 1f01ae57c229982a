/*
 * Screen with four notification switches for likes, comments, joins and replies. onCreate fills
 * the profile header and sets each ToggleButton from the flags of the application's
 * UserInfoEntity. Each toggle click immediately writes 1 or 0 under its Constants key into the
 * "mainmessage" preferences and sets the matching flag on the entity. Only the action-bar menu
 * button sends the entity to the server through MyXXController.UserSetting; its reply in
 * onHttpResult shows a toast and closes the screen.
 */
package com.drarelin.ui.setting;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.Constants;

import net.tsz.afinal.FinalBitmap;

/**
 * @description 消息提醒开关界面
 */
public class MessageSetting extends BaseActivity implements
		onHttpResultListener, OnClickListener {

	private ToggleButton event_praise_btn, event_comments_btn, message_map_btn,
			message_reply_btn;
	/**
	 * Replaced in onCreate by the entity the application returns; this new instance only exists
	 * until then.
	 */
	private UserInfoEntity userInfoEntity = new UserInfoEntity();
	private MyXXController controller = new MyXXController();

	private SharedPreferences sf;
	/**
	 * Values written to the preferences for an enabled or disabled switch.
	 */
	private int open = 1, close = 0;

	private RoundImageView imgHeadPhoto;
	private TextView txtUserName, txtLocation;
	private ImageView imgGender;

	// 用于控制加载图片
	private FinalBitmap fb;

	private enum MessageSettingAction {
		SaveUserSetting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(this);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		setContentView(R.layout.person_message_set);
		setActionMenuListener(getString(R.string.user_complete), this);
		setActionBarTitle(getString(R.string.message_set));
		initView();
		initValue();
		// Assigned here, before onStart attaches the toggle listeners, so onClick never runs with
		// a null sf.
		sf = getSharedPreferences("mainmessage", MODE_PRIVATE);
		event_praise_btn.setChecked(userInfoEntity.isIsLike());
		event_comments_btn.setChecked(userInfoEntity.isIsComment());
		message_map_btn.setChecked(userInfoEntity.isIsJoin());
		message_reply_btn.setChecked(userInfoEntity.isIsReply());
	}

	private void initValue() {
		String headUri = userInfoEntity.getUserImgUrl();
		if (headUri != null && !headUri.isEmpty()) {
			// The default head drawable also serves as the loading image, so the header looks the
			// same while downloading as when no URL exists.
			fb.configLoadingImage(R.drawable.default_head_img);
			fb.display(imgHeadPhoto, headUri);
		} else {
			imgHeadPhoto.setImageResource(R.drawable.default_head_img);
		}
		if (userInfoEntity.getGender() == 2) {
			imgGender.setImageResource(R.drawable.user_gender_female);
		} else {
			imgGender.setImageResource(R.drawable.user_gender_male);
		}
		txtUserName.setText(userInfoEntity.getNickName());
		if (userInfoEntity.getProvince() != null
				&& userInfoEntity.getCity() != null) {
			txtLocation.setText(userInfoEntity.getProvince() + ","
					+ userInfoEntity.getCity());
		}
		// A set region overrides the "province,city" text.
		if (StringUtil.isSet(userInfoEntity.getRegion())) {
			txtLocation.setText(userInfoEntity.getRegion());
		}
	}

	private void initView() {
		event_praise_btn = (ToggleButton) this
				.findViewById(R.id.Event_praise_btn);
		event_comments_btn = (ToggleButton) this
				.findViewById(R.id.Event_comments_btn);
		message_map_btn = (ToggleButton) this
				.findViewById(R.id.Message_map_btn);
		message_reply_btn = (ToggleButton) this
				.findViewById(R.id.Message_reply_btn);
		imgHeadPhoto = (RoundImageView) this.findViewById(R.id.User_Images);
		txtUserName = (TextView) this.findViewById(R.id.User_Name);
		txtLocation = (TextView) this.findViewById(R.id.User_Location);
		imgGender = (ImageView) this.findViewById(R.id.User_Gender);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached on each start; setting the same listener again just replaces it.
		event_praise_btn.setOnClickListener(this);
		event_comments_btn.setOnClickListener(this);
		message_map_btn.setOnClickListener(this);
		message_reply_btn.setOnClickListener(this);

	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is ignored; any other value is the ordinal sent with the request.
		if (-1 != action) {
			MessageSettingAction[] actions = MessageSettingAction.values();
			switch (actions[action]) {
			case SaveUserSetting:
				TS.Show(this, getString(R.string.user_complete));
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One editor per click, committed at the end; for the menu button nothing is put, so that
		// commit writes no change.
		Editor editor = sf.edit();
		switch (v.getId()) {
		// Sends the entity with whatever flags the toggles have set so far; leaving without this
		// tap keeps the preference values but sends nothing to the server.
		case R.id.btn_actionbar_menu:
			controller.UserSetting(userInfoEntity, new HttpCallBack(this,
					MessageSettingAction.SaveUserSetting.ordinal(), this));
			break;
		// 点赞
		case R.id.Event_praise_btn:
			// A ToggleButton flips its checked state before the click listener runs, so the stored
			// value matches what the user now sees.
			if (event_praise_btn.isChecked()) {
				userInfoEntity.setIsLike(true);
				editor.putInt(Constants.PRAISESWITCH, open);
			} else {
				editor.putInt(Constants.PRAISESWITCH, close);
				userInfoEntity.setIsLike(false);
			}

			break;
		// 评论
		case R.id.Event_comments_btn:
			if (event_comments_btn.isChecked()) {
				editor.putInt(Constants.COMMENTSWITCH, open);
				userInfoEntity.setIsComment(true);
			} else {
				editor.putInt(Constants.COMMENTSWITCH, close);
				userInfoEntity.setIsComment(false);
			}

			break;
		case R.id.Message_map_btn:
			if (message_map_btn.isChecked()) {
				editor.putInt(Constants.JOINSWITCH, open);
				userInfoEntity.setIsJoin(true);
			} else {
				userInfoEntity.setIsJoin(false);
				editor.putInt(Constants.JOINSWITCH, close);
			}

			break;
		// 回复
		case R.id.Message_reply_btn:
			if (message_reply_btn.isChecked()) {
				editor.putInt(Constants.REPLYSWITCH, open);
				userInfoEntity.setIsReply(true);
			} else {
				userInfoEntity.setIsReply(false);
				editor.putInt(Constants.REPLYSWITCH, close);
			}

			break;
		default:
			break;
		}
		editor.commit();
	}

}
