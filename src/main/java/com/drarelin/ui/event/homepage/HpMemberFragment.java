/*
 * Shows an event's participants in a pull-to-refresh grid, fetching them page by page through
 * HomepageController and rebuilding memberList in onHttpResult. memberList is the list handed to
 * the adapter. The host adds or removes an invitation entry (user id -1) and the current user's
 * own entry through the public methods, and each of these re-sets the adapter data and refreshes
 * it. Pull-down restarts at page 0 and pull-up asks for the next page; every request uses action 0
 * and reports to this fragment. Taps open a member's detail screen or the invite screen.
 */
package com.drarelin.ui.event.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MemberAdapter;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HpMemberFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener,
		HttpCallBack.onHttpResultListener {
	private PullToRefreshGridView ptrgv_member = null;
	private GridView gridView;
	private ImageView background;
	private MemberAdapter memberAdapter = null;
	// 参与人列表
	private List<EventMemberEntity> memberList = new ArrayList<EventMemberEntity>();
	private HomepageController controller = new HomepageController();
	private UserInfoEntity userInfoEntity;
	// 是否可编辑
	private boolean isAdmin = false;
	// 活动ID
	private int eventId;
	/**
	 * True while the invitation entry should lead the list, so that a page-0 reload puts it back
	 * at index 0.
	 */
	private boolean addEnable = false;
	/**
	 * Page last requested; onHttpResult reads it to decide between replacing the list and
	 * appending to it.
	 */
	private int pageIndex = 0;

	private FinalBitmap fb;
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/**
	 * Sentinel entry for the invitation tile; onCreateView gives it user id -1, which onItemClick
	 * treats as opening the invite screen. The same instance is added and removed.
	 */
	private EventMemberEntity firstMember = new EventMemberEntity();

	public HpMemberFragment() {
		super();
	}

	/**
	 * Takes the event id and an adapter to reuse; with the no-argument constructor eventId stays 0
	 * and onCreateView creates its own adapter.
	 */
	public HpMemberFragment(int eventId, MemberAdapter memberAdapter) {
		super();
		this.eventId = eventId;
		this.memberAdapter = memberAdapter;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fb = FinalBitmap.create(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hp_fragment_member, container,
				false);
		userInfoEntity = ((MyApplication) getActivity().getApplication())
				.getUserInfoEntity();
		background = (ImageView) view.findViewById(R.id.hp_member_background);
		ptrgv_member = (PullToRefreshGridView)
		view.findViewById(R.id.hp_member_ptrfl);
		gridView = ptrgv_member.getRefreshableView();
		ptrgv_member.setOnRefreshListener(this);
		ptrgv_member.setOnItemClickListener(this);
		firstMember.setUserId(-1);
		firstMember.setNickName(getActivity().getString(
				R.string.HpMemberFragment_invitation));

		if (memberAdapter == null) {
			memberAdapter = new MemberAdapter(getActivity());
		}
		// After the adapter is bound, page 0 is requested, and its result arrives in onHttpResult.
		gridView.setAdapter(memberAdapter);
		
		// 参与人列表
		controller.EventPartner(userInfoEntity, eventId, pageIndex,
				new HttpCallBack(getActivity(), 0, this));
		return view;
	}

	/**
	 * 设置照片背景
	 */
	public void setBackground(String titlePic) {
		fb.display(background, titlePic, loadingBitmap);
	}

	/**
	 * 是创建人的话把添加图标放上去
	 */
	public void addMember() {
		// Inserting at index 0 keeps the invitation tile first; nothing checks whether it is
		// already present, so calling this twice adds it twice.
		memberList.add(0,firstMember);
		addEnable = true;
		memberAdapter.setData(memberList);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * 是创建人的话移除添加图标首位
	 */
	public void removeAdd() {
		memberList.remove(firstMember);
		addEnable = false;
		memberAdapter.setData(memberList);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * 作为管理员可以删除人
	 */
	public void setAdmin() {
		// Only stored here; the adapter receives the flag in onHttpResult, so it takes effect with
		// the next loaded page.
		isAdmin = true;
	}

	/**
	 * 围观时加入自己
	 */
	public void addMyHeadphoto() {
		EventMemberEntity myEntity = new EventMemberEntity();
		myEntity.setNickName(userInfoEntity.getNickName());
		myEntity.setUserIcon(userInfoEntity.getUserImgUrl());
		myEntity.setUserId(userInfoEntity.getUserID());
		// Index 1 places the user right after the entry at index 0, which is the invitation tile
		// when addMember ran first. The list must already hold at least one entry, or List.add
		// throws IndexOutOfBoundsException.
		memberList.add(1,myEntity);
		memberAdapter.setData(memberList);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * 从参与人列表中移除自己
	 */
	public void removeMyHeadphoto() {
		EventMemberEntity myEntity = new EventMemberEntity();
		// Only the first entry whose user id equals the current user's is removed.
		for (int i = 0; i < memberList.size(); i++) {
			if (memberList.get(i).getUserId() == userInfoEntity.getUserID()) {
				myEntity = memberList.get(i);
				break;
			}
		}
		memberList.remove(myEntity);
		memberAdapter.setData(memberList);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * 当前的view能不能pull，GridView划到顶部
	 */
	public boolean allowShowHeaderView() {
		// An empty list always allows the pull. Otherwise the grid must show its first item with
		// that item's top at or below the grid's top edge. Example: first visible position 0 and
		// child top -12 means the grid is scrolled slightly, so this returns false.
		if (memberList.size() != 0) {
			if (gridView.getFirstVisiblePosition() == 0) {
				View view = gridView.getChildAt(0);
				if (view != null) {
					return view.getTop() >= 0;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 0 makes onHttpResult replace the list instead of appending.
		pageIndex = 0;
		controller.EventPartner(userInfoEntity, eventId, pageIndex,
				new HttpCallBack(getActivity(), 0, this));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request, so a pull-up from page 0 asks for page 1.
		pageIndex++;
		controller.EventPartner(userInfoEntity, eventId, pageIndex,
				new HttpCallBack(getActivity(), 0, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes memberList directly, which relies on the adapter showing memberList
		// in the same order.
		int UserID = memberList.get(position).getUserId();
		// 排除自己,
		if (UserID != userInfoEntity.getUserID()) {
			// Taps on the current user do nothing. Other positive ids open UserDetailActivity, -1
			// opens the invite screen as event owner, and any other id (0 or another negative) is
			// ignored.
			if (UserID > 0) {
				// 好友详细页面
				Intent intent = new Intent(getActivity(),
						UserDetailActivity.class);
				intent.putExtra("FocusUserID", UserID);
				startActivity(intent);
			} else if (UserID == -1) {
				// 邀请函
				Intent inviteIntent = new Intent(getActivity(),
						InviteFriendsActity.class);
				inviteIntent.putExtra("inviteType", Constants.EVENT_OWNER);
				inviteIntent.putExtra("eventID", eventId);
				startActivity(inviteIntent);
			}
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// 停止刷新
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted 500 ms later on a Handler bound to the calling thread's looper. It is
				// scheduled whatever the action, so the refresh indicator also stops when action
				// is negative.
				ptrgv_member.onRefreshComplete();
			}
		}, 500);

		// Only a non-negative action parses the content as a JSON array of EventMemberEntity.
		if (action >= 0) {
			Type type = new TypeToken<List<EventMemberEntity>>() {
			}.getType();
			Gson gson = new Gson();
			List<EventMemberEntity> list = gson.fromJson(result.getContent(),
					type);
			if (list.size() != 0) {
				// Page 0 replaces memberList with a fresh list and re-adds the invitation tile
				// first when addEnable is set; later pages append. Example: with addEnable true
				// and 10 members on page 0, the list holds 11 entries with the tile at index 0.
				if (pageIndex == 0) {
					memberList = new ArrayList<EventMemberEntity>();
					if (addEnable) {
						memberList.add(firstMember);
					}
				}
				memberList.addAll(list);
				// The admin flag reaches the adapter only here and in the empty page-0 branch.
				memberAdapter.isAdmin(isAdmin);
				memberAdapter.setData(memberList);
				memberAdapter.notifyDataSetChanged();
			} else {
				// An empty page 0 still clears the list down to the optional tile.
				if (pageIndex == 0) {
					memberList = new ArrayList<EventMemberEntity>();
					if (addEnable) {
						memberList.add(firstMember);
					}
					memberAdapter.isAdmin(isAdmin);
					memberAdapter.setData(memberList);
					memberAdapter.notifyDataSetChanged();
				} else {
					// An empty later page leaves the list unchanged and keeps pageIndex at its
					// incremented value, so the next pull-up asks for the page after it.
					TS.Show(getActivity(),
							"\u6ca1\u6709\u66f4\u591a\u53c2\u4e0e\u4eba\u4e86");
				}
			}
		}
	}
}
