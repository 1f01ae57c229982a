/*
 * Shows a full-screen, focusable popup that lists the events grouped under one map marker; the
 * caller hands the list in through setEntitys() and then calls show(). The rows sit in a
 * PullToRefreshListView with pulling turned off, and tapping a row opens the event homepage for
 * that event. The showMore flag is set by show() and flipped by the more-image handler, and it
 * decides whether that image expands the list or closes the popup. Tapping the outer container
 * also closes it.
 */
package com.drarelin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.ui.event.homepage.HomepageActivity2;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoverEventListPopupWindow extends PopupWindow {

	private PullToRefreshListView discover_event_list_listview;
	private ListView eventListView;
	private LinearLayout discover_event_list_lly;
	private ImageView discover_event_list_more_img;

	private View view;
	private Context mContext;

	private RelativeLayout discover_event_list_main_rly;

	/**
	 * Whether the next tap on the more image expands the list (true) or dismisses the popup
	 * (false); show() always leaves it false.
	 */
	private boolean showMore = true;

	/** Activity传入数据 */
	private List<EventEntity> entitys;

	/** 显示适配器 */
	private EventListAdapter adapter;

	public MainDiscoverEventListPopupWindow(Context context,
			UserInfoEntity userInfoEntity, IEventListHeadClick headClick) {
		mContext = context;

		view = LayoutInflater.from(context).inflate(
				R.layout.discover_event_list_pop_view, null);

		setContentView(view);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);

		// A transparent background is set so the popup draws nothing of its own behind the
		// inflated layout.
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.DiscoverEventListPopWindowAnimation);

		entitys = new ArrayList<EventEntity>();
		// Built once per popup; it only sees entitys when show() or the more-image handler passes
		// them in through setEventList().
		adapter = new EventListAdapter(context, EventListAdapter.UseWhere.NoFavourite,
				userInfoEntity, headClick);

		initView();
	}

	private void initView() {
		discover_event_list_listview = (PullToRefreshListView) view
				.findViewById(R.id.discover_event_list_listview);
		// 设置模式
		discover_event_list_listview.setMode(PullToRefreshBase.Mode.DISABLED);

		eventListView = discover_event_list_listview.getRefreshableView();
		eventListView.setAdapter(adapter);
		eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1, the first event row below the header, reads entitys.get(0); the
				// index comes from the list last given to setEntitys().
				Intent intent = new Intent(mContext, HomepageActivity2.class);
				// 第一个item是header需要-1
				intent.putExtra("eventID",
						entitys.get(position - 1).getEventId());
				mContext.startActivity(intent);
			}
		});

		discover_event_list_lly = (LinearLayout) view
				.findViewById(R.id.discover_event_list_lly);

		discover_event_list_more_img = (ImageView) view
				.findViewById(R.id.discover_event_list_more_img);
		discover_event_list_more_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After show() the flag is false, so the first tap dismisses and flips it back to
				// true. A tap while it is true stretches the list to full height, rebinds entitys
				// and swaps the icon.
				if (showMore) {
					discover_event_list_lly.getLayoutParams().height = LayoutParams.MATCH_PARENT;
					adapter.setEventList(entitys);
					discover_event_list_more_img
							.setImageResource(R.drawable.side_images_2);
				} else {
					dismiss();
				}
				showMore = !showMore;
				adapter.notifyDataSetChanged();
			}
		});

		discover_event_list_main_rly = (RelativeLayout) view
				.findViewById(R.id.discover_event_list_main_rly);
		discover_event_list_main_rly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(View showView) {
		// Each showing starts from a full-height list and the same icon. It rebinds entitys so
		// that a list passed in since the last showing is the one displayed.
		discover_event_list_lly.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		discover_event_list_more_img.setImageResource(R.drawable.side_images_2);

		showMore = true;
		adapter.setEventList(entitys);
		adapter.notifyDataSetChanged();

		// 水平居中显示
		this.showAtLocation(showView, Gravity.CENTER_HORIZONTAL, 0, 0);

		// Cleared after showAtLocation so that the more image's next tap closes the popup instead
		// of expanding it again.
		showMore = false;
	}

	/**
	 * 设置显示的数据内容
	 */
	public void setEntitys(List<EventEntity> entitys) {
		// Only the reference is stored, and the adapter picks it up at the next show(), so call
		// this before show().
		this.entitys = entitys;
	}

	public void popdismiss(View view) {
		// The view argument is ignored.
		dismiss();
	}
}
