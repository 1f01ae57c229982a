/*
 * Shows event pictures in a pull-to-refresh grid and passes grid gestures to HomepageActivity2.
 * Pulling down calls requestPic(true) and pulling up calls requestPic(false). notifyDataChange
 * re-reads the activity's picture list into the adapter and closes the refresh indicator. Taps
 * open picture details for real pictures or the picture picker for the add tile. Both are launched
 * from the activity, so the results go to the activity.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarelin.R;
import com.drarelin.adapt.PictureAdapter;
import com.drarelin.entity.EventPicEntity;
import com.drarelin.ui.event.picture.PictureDetails;
import com.drarelin.utils.GetMemoryInfoLogUtil;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HpGridFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private int eventId; // 创建时赋值
	private int createID; // 创建时赋值
	private ImageView background;
	private PullToRefreshGridView ptrgv_pic = null;
	private PictureAdapter pictureAdapter = null;
	private List<EventPicEntity> picList = new ArrayList<EventPicEntity>();
	private FinalBitmap fb; // onAttach 时初始化
	/**
	 * A 1x1 placeholder bitmap shown while the background image loads.
	 */
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);// 默认无效Bitmap
	private GridView gridView;

	/**
	 * The no-arg constructor, used when the system recreates the fragment, leaves pictureAdapter
	 * null; onCreateView then makes one.
	 */
	public HpGridFragment(int eventId, int createID,
			List<EventPicEntity> picList, PictureAdapter pictureAdapter) {
		this.eventId = eventId;
		this.createID = createID;
		this.picList = picList;
		this.pictureAdapter = pictureAdapter;
	}

	public HpGridFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fb = FinalBitmap.create(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hp_fragment_grid, container,
				false);
		background = (ImageView) view.findViewById(R.id.hp_grid_background);
		ptrgv_pic = (PullToRefreshGridView) view.findViewById(R.id.hp_grid_ptrfl);
		gridView = ptrgv_pic.getRefreshableView();
		ptrgv_pic.setOnRefreshListener(this);
		ptrgv_pic.setOnItemClickListener(this);

		// 为gridView加载图片数据
		if (pictureAdapter == null) {
			pictureAdapter = new PictureAdapter(getActivity());
		}
		// Whichever adapter is used, passed in or made just above, gets the current picList.
		pictureAdapter.setData(picList);
		gridView.setAdapter(pictureAdapter);
		return view;
	}

	/**
	 * 设置背景
	 * 
	 * @param titlePic
	 */
	public void setBackground(String titlePic) {
		// Needs onAttach to have run first, since fb is created there.
		fb.display(background, titlePic, loadingBitmap);
	}

	/**
	 * 接口方法
	 * 
	 * 设置排位信息
	 * 
	 * @param crowns
	 */
	public void setCrowns(List<Integer> crowns) {
		pictureAdapter.setCrowns(crowns);
	}

	/**
	 * 是否可以显示eventHeaderView
	 * 
	 * @return
	 */
	public boolean allowShowHeaderView() {
		// True when there are no pictures, or when the grid is scrolled fully to the top: position
		// 0 is the first visible item and its top is not cut off. A missing first child counts as
		// not at the top.
		boolean result = true;
		if (picList.size() != 0) {
			if (gridView.getFirstVisiblePosition() == 0) {
				View view = gridView.getChildAt(0);
				if (view == null || view.getTop() < 0) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 接口方法
	 * 
	 * data有更新(在原有值的基础上更新)
	 */
	public void notifyDataChange() {
		if (getActivity() != null) {
			picList = ((HomepageActivity2) getActivity()).getPicList();
		}
		pictureAdapter.setData(picList);
		pictureAdapter.notifyDataSetChanged();
		// The refresh indicator is closed after a 500 ms delay rather than at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrgv_pic.onRefreshComplete();
			}
		}, 500);
		GetMemoryInfoLogUtil.logHeap("九宫格获取到图片列表", HpGridFragment.class);
	}

	/**
	 * Pulling down passes true to requestPic and pulling up passes false; the grid itself changes
	 * only when notifyDataChange runs.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		((HomepageActivity2) getActivity()).requestPic(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		((HomepageActivity2) getActivity()).requestPic(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// imgID picks the action: a positive value is a picture, -1 is the add tile, and any other
		// value does nothing.
		int imgID = picList.get(position).getImgID();
		if (imgID > 0) { // 标识图片ID
			Intent intent = new Intent(getActivity(), PictureDetails.class);// 跳转到图片详情页
			intent.putExtra("imageId", imgID);
			intent.putExtra("eventCreateUserID", createID);
			intent.putExtra("eventID", eventId);
			getActivity().startActivityForResult(intent, Constants.REQUEST_EVENT_DEL_PIC);

		} else if (imgID == -1) { // 标识添加
			Intent intent = new Intent(getActivity(), PictureSelectActivity.class);
			// The activity, not this fragment, gets the picture-selection result.
			getActivity().startActivityForResult(intent, Constants.RESULT_SELECT_MENU);
			getActivity().overridePendingTransition(R.anim.activity_up,
					R.anim.activity_down);
		}
	}
}
