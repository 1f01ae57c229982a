/*
 * Invite screen for one event: it reads the event id from the launching intent and, when the focus
 * row is tapped, opens UserListActivity in event-invite mode with that id.
 */
package com.drarelin.ui.event.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarelin.R;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.user.UserListActivity;
import com.drarelin.utils.Constants;

public class InviteFriendsActity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout Invite_focus;
	private int eventID ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);
		// A missing extra leaves eventID at 0, which is then passed on unchanged.
		eventID = getIntent().getIntExtra("eventID", 0);
		setActionBarTitle(getString(R.string.invite_friends));
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Invite_focus.setOnClickListener(this);
	}

	private void initView() {
		Invite_focus = (RelativeLayout) findViewById(R.id.Invite_focus);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Invite_focus:
			Intent inviteIntent=new Intent(this,UserListActivity.class); 
			inviteIntent.putExtra("WhereToMyFocus", Constants.MyFocusFromType.FROM_EVENT_INVITE); 
			inviteIntent.putExtra("eventID",eventID); 
			startActivity(inviteIntent); 
			// Finishing here means that going back from the user list skips this screen.
			finish();
			break;
		default:
			break;
		}

	}
}
