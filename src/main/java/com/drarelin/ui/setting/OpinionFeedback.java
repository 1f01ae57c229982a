/*
 * Feedback form with a title field and a content field. The submit button checks title and then
 * content for emptiness, showing a prompt toast for the first empty one, and otherwise sends both
 * texts with the application's UserInfoEntity through UserController.OpinionFeedback. The reply
 * handler in onHttpResult shows the submitted toast again and closes the screen.
 */
package com.drarelin.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;

/**
 * @description 意见反馈界面
 */
public class OpinionFeedback extends BaseActivity implements OnClickListener,
		onHttpResultListener {

	private Button Opinion_submit;
	private EditText Comment, Title;
	private UserInfoEntity userInfoEntity;
	private UserController controller = new UserController();

	private enum OpinionFeedbackAction {
		OpinionFeedback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_feedback);
		setActionBarTitle(getString(R.string.opinion_feedback));
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		initView();
	}

	private void initView() {
		Opinion_submit = (Button) this.findViewById(R.id.Opinion_submit);
		Title = (EditText) this.findViewById(R.id.Opinion_title);
		Comment = (EditText) this.findViewById(R.id.Opinion_content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attached in onStart, after initView has found the button during onCreate.
		Opinion_submit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Opinion_submit:
			// Text is compared untrimmed, so only a completely empty field is rejected. Title is
			// checked first, so with both fields empty only the title prompt appears.
			if (Title.getText().toString().equals("")) {
				TS.Show(this, getString(R.string.opinion_title_prompt));
				break;
			} else if (Comment.getText().toString().equals("")) {
				TS.Show(this, getString(R.string.user_opinion_prompt));
				break;
			} else {
				controller.OpinionFeedback(userInfoEntity, Title.getText()
						.toString(), Comment.getText().toString(),
						new HttpCallBack(this,
								OpinionFeedbackAction.OpinionFeedback.ordinal(),
								this));
				// This toast appears as soon as the request is handed off, before any reply
				// arrives.
				TS.Show(this, getString(R.string.opinion_submit));
				break;
			}

		default:
			break;
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is ignored; any other value is the ordinal sent with the request.
		if (-1 != action) {
			OpinionFeedbackAction[] actions = OpinionFeedbackAction.values();
			switch (actions[action]) {
			case OpinionFeedback:
				TS.Show(this, getString(R.string.opinion_submit));
				this.finish();
				break;

			default:
				break;
			}
		}
	}

}
