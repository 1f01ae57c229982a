/*
 * Fills event_item rows from a list of events and handles the like (collect) toggle. The UseWhere
 * mode given to the constructor is stored as an ordinal; getView uses it to hide the like button,
 * the creator avatar, or both. A like tap flips the event's islike, redraws and sends CollectEvent
 * with a HttpCallBack that carries the action ordinal. onHttpResult flips the flag back when the
 * action is -1 and otherwise shows a toast. Avatar taps are passed to headClick.GoToUserInfo with
 * the creator id.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ShowHead;
import com.drarelin.utils.TimeUtil;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EventListAdapter extends BaseAdapter implements
		HttpCallBack.onHttpResultListener {
	/**
	 * Starts empty so getCount is 0 before setEventList. setEventList swaps the list without
	 * notifying the list view.
	 */
	private List<EventEntity> eventList = new ArrayList<EventEntity>();
	private FinalBitmap fb;
	private Bitmap loadingbBitmap;
	private IEventListHeadClick headClick;
	private EventBaseController controller;
	private Context context;
	private int useWhere;
	/**
	 * The event last tapped in likeCilck; onHttpResult reverts this one. A second tap before the
	 * first response replaces it, so only the latest event can be reverted.
	 */
	private EventEntity entity;
	private UserInfoEntity userInfoEntity;
	/**
	 * When true, the current user's own events show a blank image in place of the creator avatar.
	 */
	private boolean hideEnable = false;
	public EventListAdapter(Context context, UseWhere useWhere,
			UserInfoEntity userEntity, IEventListHeadClick headClick) {
		controller = new EventBaseController();
		loadingbBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		this.context = context;
		fb = FinalBitmap.create(context);
		// Stored as an int and mapped back through UseWhere.values() in getView, so the enum's
		// declaration order decides the mode.
		this.useWhere = useWhere.ordinal();
		this.headClick = headClick;
		userInfoEntity = userEntity;
	}

	public void setEventList(List<EventEntity> eventList) {
		this.eventList = eventList;
	}

	public void setHeadClick(IEventListHeadClick headClick) {
		this.headClick = headClick;
	}

	public void HideMyself(boolean hideEnable) {
		this.hideEnable = hideEnable;
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		EventEntity event = eventList.get(position);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_item,
					null);
			holder = new ViewHolder();
			holder.tvEventName = (TextView) convertView
					.findViewById(R.id.eventlist_tv_eventname);

			holder.tvEventContent = (TextView) convertView
					.findViewById(R.id.eventlist_tv_content);
			holder.riv_cover = (ImageView) convertView
					.findViewById(R.id.eventlist_riv_eventimage);

			holder.riv_head = (RoundImageView) convertView
					.findViewById(R.id.enentlist_riv_head);

			holder.iv_like = (ImageView) convertView
					.findViewById(R.id.eventlist_iv_like);

			holder.eventlist_iv_like_lly = (LinearLayout) convertView
					.findViewById(R.id.eventlist_iv_like_lly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UseWhere[] usewheres = UseWhere.values();
		// Views are only set to GONE, never back to VISIBLE. This is consistent because the mode
		// is fixed for the adapter's lifetime, so every recycled row was hidden the same way.
		switch (usewheres[useWhere]) {
		case NoFavourite:
			holder.iv_like.setVisibility(View.GONE);
			holder.eventlist_iv_like_lly.setVisibility(View.GONE);
			break;
		case NoHead:
			holder.riv_head.setVisibility(View.GONE);
			break;
		case NoHeadAndFavourite:
			holder.iv_like.setVisibility(View.GONE);
			holder.eventlist_iv_like_lly.setVisibility(View.GONE);
			holder.riv_head.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The row position is stored as the tag so the shared likeCilck listener can find which
		// event was tapped.
		holder.eventlist_iv_like_lly.setTag(position);
		holder.eventlist_iv_like_lly.setOnClickListener(likeCilck);
		holder.tvEventName.setText(event.getEventName());

		String content = getContent(event.getCreateDate(),
				event.getPopularity(), event.getPraises());
		holder.tvEventContent.setText(content);

		/***************************************************************
		 * 活动封面
		 **************************************************************/
		String coverImageUri = event.getCover();
		// A null or empty cover URL shows the default event background instead of loading from the
		// cache.
		if (null == coverImageUri || coverImageUri.isEmpty()) {
			holder.riv_cover.setImageResource(R.drawable.event_creat_def_bkg);
		} else {
			String coverFileName = StringUtil.getFileNameByHttp(coverImageUri);

			try {
				/**
				 * 参数一：活动id; 参数二：userinfo类；
				 * 参数三：文件名；参数四：画布；参数五：回调接口
				 */
				AddCacheImgUtil mAddCacheImgUtil = new AddCacheImgUtil(context);
				mAddCacheImgUtil.addEventCache(event.getEventId(),
						userInfoEntity, coverFileName, holder.riv_cover,
						new ShowHead(holder.riv_cover));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				holder.riv_cover
						.setImageResource(R.drawable.event_creat_def_bkg);
			}
		}
		/***************************************************************
		 * 设置头像
		 **************************************************************/
		if (event.getCreatorId() == userInfoEntity.getUserID() && hideEnable) {
			// A fresh 1x1 ARGB_8888 bitmap is fully transparent, so the avatar spot shows nothing.
			holder.riv_head.setImageBitmap(Bitmap.createBitmap(1, 1,
					Bitmap.Config.ARGB_8888));
		} else {
			String iconUri = event.getUserIcon();
			if (iconUri != null && iconUri.length() > 0) {
				String Headfilename = StringUtil.getFileNameByHttp(iconUri);
				try {
					/**
					 * 参数一：用户id; 参数二：userinfo类；
					 * 参数三：文件名；参数四：画布；参数五：回调接口
					 */
					AddCacheImgUtil mAddCacheImgUtil = new AddCacheImgUtil(context);
					mAddCacheImgUtil.addUserHead(event.getCreatorId(),
							userInfoEntity, Headfilename, holder.riv_head,
							new ShowHead(holder.riv_head));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					holder.riv_head.setImageResource(R.drawable.default_head_img);
				}
			} else {
				holder.riv_head.setImageResource(R.drawable.default_head_img);
			}

			// Each bind creates a new listener that holds this row's event, so a recycled view
			// reports the creator of the event it now shows.
			holder.riv_head.setOnClickListener(new ItemCustomViewClick(event));
		}

		/***************************************************************
		 * 设置喜欢按钮
		 **************************************************************/
		if (event.getIslike() == Constants.EVENT_LIKE) {
			holder.iv_like.setImageResource(R.drawable.eventlist_collection_1);
		} else {
			holder.iv_like.setImageResource(R.drawable.eventlist_collection_2);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvEventName;
		private TextView tvEventContent;
		private ImageView riv_cover;
		private RoundImageView riv_head;
		private ImageView iv_like;
		private LinearLayout eventlist_iv_like_lly;
	}

	private class ItemCustomViewClick implements android.view.View.OnClickListener {
		private EventEntity entity;

		public ItemCustomViewClick(EventEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			// Only the avatar view id is handled. Nothing happens when no headClick listener is
			// set.
			switch (v.getId()) {
			case R.id.enentlist_riv_head:
				if (headClick != null) {
					headClick.GoToUserInfo(entity.getCreatorId());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Flips the flag and redraws before the request is sent. onHttpResult flips it back when the
	 * request fails.
	 */
	private View.OnClickListener likeCilck = new View.OnClickListener() {
		public void onClick(View v) {
			// Parses the position stored in the tag by getView, then reads the event at that index
			// of the current list.
			entity = eventList
					.get(Integer.parseInt(v.getTag().toString()));
			if (entity.getIslike() == Constants.EVENT_LIKE) {
				entity.setIslike(Constants.EVENT_DISLIKE);
				notifyDataSetChanged();
				controller.CollectEvent(userInfoEntity, entity.getEventId(),
						new HttpCallBack(context,
								EventListAdapterAction.DisCollect.ordinal(),
								EventListAdapter.this));
			} else {
				entity.setIslike(Constants.EVENT_LIKE);
				notifyDataSetChanged();
				controller.CollectEvent(userInfoEntity, entity.getEventId(),
						new HttpCallBack(context,
								EventListAdapterAction.Collect.ordinal(),
								EventListAdapter.this));
			}
		}
	};

	/**
	 * Returns an empty string when the creation time is not set. Otherwise it fills event_content
	 * with the relative time and the popularity and praise counts. The counts are passed as
	 * strings because MessageFormat would group numbers, turning 1500 into "1,500".
	 */
	private String getContent(String cTime, int pCNT, int zCNT) {
		String result = "";
		if (StringUtil.isSet(cTime)) {
			String tempCTime = TimeUtil.howLongAgo(cTime);
			result = MessageFormat.format(
					context.getString(R.string.event_content), tempCTime, pCNT
							+ "", zCNT + "");
		}
		return result;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		if (-1 == action) {
			// 1 minus the flag swaps the two values only when like and dislike are 1 and 0 (1
			// becomes 0, 0 becomes 1). The change applies to the last tapped event stored in the
			// entity field.
			entity.setIslike(1 - entity.getIslike());
			notifyDataSetChanged();
		}
		if (-1 != action) {
			EventListAdapterAction[] actions = EventListAdapterAction.values();
			// The action is read as an index into EventListAdapterAction, so Collect is 0 and
			// DisCollect is 1, matching the ordinals likeCilck passes to HttpCallBack.
			switch (actions[action]) {
			case Collect:
				TS.Show(context, context.getString(R.string.collection_successful));
				break;
			case DisCollect:
				TS.Show(context, context.getString(R.string.collection_cancel));
				break;
			default:
				break;
			}
		}
	}

	private enum EventListAdapterAction {
		Collect, DisCollect
	}

	/**
	 * The order of these constants matters because the constructor stores the ordinal and getView
	 * indexes values() with it.
	 */
	public enum UseWhere {
		Normal, NoFavourite, NoHead, NoHeadAndFavourite
	}
}
