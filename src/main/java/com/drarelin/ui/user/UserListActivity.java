/*
 * Shows a grid of users loaded from the server: the current user's focus list, or, when the launch
 * extra "WhereToMyFocus" is 4, the users who praised an image. onCreate reads the intent extras,
 * picks the adapter mode and requests page pageIndex. Each reply comes back through onHttpResult,
 * tagged with an action enum ordinal, and fills the shared focusUsers list behind the adapter.
 * Pull gestures reset or advance pageIndex and request again. In modes 2 and 3 the action bar
 * button sends the adapter's entities as an invite or a recommendation, and the reply closes the
 * screen.
 */
package com.drarelin.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.FocusUserAdapter;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity implements View.OnClickListener,
		FocusUserAdapter.onHeadClickListener,
		HttpCallBack.onHttpResultListener,PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Refresh mode starts DISABLED and is reset after each page, depending on whether more pages
	 * seem to exist.
	 */
	private PullToRefreshGridView focus_user_gridview;

	private FocusUserAdapter adapter;

	/**
	 * Backs the adapter: replaced with a new list when page 0 arrives, appended to on later pages.
	 */
	private List<FocusUserEntity> focusUsers;
	/**
	 * Used only as a parser, through getEntitysByGson, for focus-list replies.
	 */
	private FocusUserEntity focusUserEntity;
	private MyXXController controller = new MyXXController();

	/**
	 * 1 and 4 allow head clicks only, 2 invites, 3 recommends, 4 lists praisers; any other value
	 * behaves like 2 or 3 but the button sends nothing.
	 */
	private int fromType = 0;
	private int eventID = 0;
	private PictureController picController;
	/**
	 * Each request passes an ordinal of this enum as its action code, and onHttpResult maps it
	 * back with values()[action].
	 */
	private enum UserListActivityAction {
		InviteFrients, FocusUser, RecommendFriends,PraiseMembers
	}

	private UserInfoEntity userInfoEntity;
    private int pageIndex = 0; //分页时使用
    private int imgID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		setContentView(R.layout.focus_user_layout);

		fromType = getIntent().getIntExtra("WhereToMyFocus", 0);
		eventID = getIntent().getIntExtra("eventID", 0);
        imgID = getIntent().getIntExtra("imageID",0);
		focusUsers = new ArrayList<FocusUserEntity>();
		focusUserEntity = new FocusUserEntity();
		picController = new PictureController();

		if(4==fromType){
			setActionBarTitle(getString(R.string.praise_user)); //点赞页面
		}else{
			setActionBarTitle(getString(R.string.focus_user)); //关注用户页面
		}

		if (1 == fromType || 4==fromType) { // 只能点击头像，没有确定按钮
			adapter = new FocusUserAdapter(FocusUserAdapter.ClickAction.OnlyClickHead,
					UserListActivity.this, userInfoEntity, this);
			adapter.setEntitys(focusUsers);
		} else {
			setActionMenuListener(getString(R.string.focus_user_determine), this);
			adapter = new FocusUserAdapter(FocusUserAdapter.ClickAction.Normal,
					UserListActivity.this, userInfoEntity, this);
			adapter.setEntitys(focusUsers);
		}
		initView();
		// Must come after initView, because the reply handler reads focus_user_gridview.
		doHttpResule();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Pull gestures reach this activity only after onStart, and the grid stays DISABLED until
        // the first page decides its mode.
        focus_user_gridview.setOnRefreshListener(this);
    }

    private void initView() {
		focus_user_gridview = (PullToRefreshGridView) findViewById(R.id.focus_user_gridview);
		focus_user_gridview.setAdapter(adapter);
        focus_user_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * The praise list asks for 20 items per page; the focus list leaves the page size to the
	 * controller.
	 */
	private void doHttpResule() {
		if(4==fromType){
			picController.getpraiselist(userInfoEntity,imgID,pageIndex,20,new HttpCallBack(
					UserListActivity.this,UserListActivityAction.PraiseMembers.ordinal(),UserListActivity.this));
		}else{
			controller.GetFocus(
					userInfoEntity,
					pageIndex,
					new HttpCallBack(UserListActivity.this,
							UserListActivityAction.FocusUser.ordinal(),
							UserListActivity.this));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_actionbar_menu: // 右边的确定按钮
			if (2 == fromType) { // 邀请好友
				controller.InviteMyFrient(userInfoEntity.getUserID(),
						userInfoEntity.getToken(), eventID, adapter.getEntitys(), new HttpCallBack(UserListActivity.this,	UserListActivityAction.InviteFrients.ordinal(), UserListActivity.this));
			} else if (3 == fromType) { // 推荐好友
				controller.RecommendMyFrient(userInfoEntity.getUserID(),
						userInfoEntity.getToken(), eventID, adapter.getEntitys(), new HttpCallBack(UserListActivity.this,
						UserListActivityAction.RecommendFriends.ordinal(),
						UserListActivity.this));
			}

			break;
		}

	}

	@Override
	public void onHeadClick(int position) {
		FocusUserEntity entity = focusUsers.get(position);
		// Tapping your own entry does nothing.
		if (userInfoEntity.getUserID() != entity.getUserid()) {
			Intent intent = new Intent(UserListActivity.this,
					UserDetailActivity.class);
			intent.putExtra("FocusUserID", entity.getUserid());
			// Request code 996 is matched in onActivityResult to remove a user after the detail
			// screen returns.
			startActivityForResult(intent, 996);
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
        // Ends the pull animation 500 ms later for every reply, including one with action -1,
        // which is otherwise ignored.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                focus_user_gridview.onRefreshComplete();
            }
        }, 500);
		if (-1 != action) {
			switch (UserListActivityAction.values()[action]) {
			case InviteFrients:
			case RecommendFriends: // 所有请求回来都跳转到上一个页面即可
				onBackPressed();
				break;
			case FocusUser:
				List<FocusUserEntity> entitys = focusUserEntity
						.getEntitysByGson(result.getContent());
				if (entitys != null) {

                    // Page 0 starts a fresh list, so a pull-down refresh does not duplicate
                    // entries.
                    if(pageIndex==0){
                        focusUsers = new ArrayList<FocusUserEntity>();
                    }
                    // A page of 16 or more suggests more exist, so pull-up loading is enabled; for
                    // example, 10 items disables it.
                    if(entitys.size()>=16){
                        focus_user_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        focus_user_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }


					for (FocusUserEntity entity : entitys) {
						focusUsers.add(entity);
					}
					// Must run on the combined list before it is handed to the adapter.
					bottom_line_setting(focusUsers);
					adapter.setEntitys(focusUsers);
					adapter.notifyDataSetChanged();
				}
				break;
                case   PraiseMembers:
				        List<EventMemberEntity> members = new EventMemberEntity().getMembers(result.getContent());
                        if(pageIndex==0){
                            focusUsers = new ArrayList<FocusUserEntity>();
                        }
						// A full page of 20 enables loading the next page as well as refresh; a
						// shorter page allows refresh only.
						if(members.size()>=20){
							focus_user_gridview.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							focus_user_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
                        for(EventMemberEntity member :members ){
						FocusUserEntity focusEntity = new FocusUserEntity();
                        focusEntity.setUserIcon(member.getUserIcon());
                        focusEntity.setUserName(member.getNickName());
                        focusEntity.setUserid(member.getUserId());
                        focusUsers.add(focusEntity);
                        }
                      adapter.setEntitys(focusUsers);
					  adapter.notifyDataSetChanged();
                break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 996: // 从用户详情页返回，resultCode 为需要移除的用户ID
			// A nonzero result code is read as the ID of a user to drop; the praise list is left
			// unchanged.
			if (0 != resultCode &&4!=fromType) {
				for (int i = 0; i < focusUsers.size(); i++) {
					if (focusUsers.get(i).getUserid() == resultCode) {
						// Only the first matching entry is removed.
						focusUsers.remove(focusUsers.get(i));
						break;
					}
				}
				adapter.setEntitys(focusUsers);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Hides the bottom line on the items of the incomplete last row of a four-column grid: with 10
	 * users, rest is 2, so items 9 and 8 lose their line; with 8 users, none do.
	 */
	private void bottom_line_setting(List<FocusUserEntity> focusUsers) {
		int count = focusUsers.size();
		int rest = count % 4;
		for (int i = 0; i < rest; i++) {
			if (count - 1 - i >= 0) { // 最后一行不显示底线
				focusUsers.get(count - 1 - i).setShow_line_flag(false);
			}
		}

	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads from the first page; the reply replaces focusUsers.
        pageIndex =0;
        doHttpResule();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the next page; the reply is appended to focusUsers.
        pageIndex++;
        doHttpResule();
    }
}
