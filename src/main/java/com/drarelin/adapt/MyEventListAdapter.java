/*
 * Binds a list of EventEntity rows to myevent_item views, showing each event's day, cover image
 * and name. getView compares each row's formatted day with the row above and hides the date bar
 * when they match, so the list reads as day sections when the events arrive sorted by date. A
 * click listener built in the constructor flips an event's like flag locally, redraws the list and
 * sends a CollectEvent request. That request's code is an EventListAdapterAction ordinal, and
 * onHttpResult maps the code back to a constant and shows the matching toast.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.database.DataSetObserver;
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
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ShowHead;
import com.drarelin.utils.TimeUtil;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyEventListAdapter extends BaseAdapter implements
		HttpCallBack.onHttpResultListener
{
	/**
	 * The ordinals are the request codes given to HttpCallBack, so reordering the constants swaps
	 * which toast a reply shows.
	 */
	private enum EventListAdapterAction
	{
		Collect,
		DisCollect
	}

	private Context context;
	private FinalBitmap fb;
	private View.OnClickListener likeCilck;

	private EventEntity entity;
	private EventBaseController controller;
	private Bitmap loadingbBitmap;

	private List<EventEntity> eventList = new ArrayList<EventEntity>();

	// 事件列表使用界面
	private int useWhere;

	private boolean hideEnable;

	private IEventListHeadClick headClick;
	private UserInfoEntity userInfoEntity;

	public MyEventListAdapter(Context context, EventListAdapter.UseWhere useWhere,
			UserInfoEntity userEntity, IEventListHeadClick headClick)
	{
		super();

		this.controller = new EventBaseController();
		this.loadingbBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		this.hideEnable = false;

		this.context = context;
		fb = FinalBitmap.create(context);
		this.useWhere = useWhere.ordinal();
		this.headClick = headClick;
		userInfoEntity = userEntity;

		likeCilck = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The clicked view's tag must hold the row position as text; it is parsed into an
				// index into eventList.
				entity = eventList.get(Integer.parseInt(v.getTag().toString()));
				if (entity.getIslike() == Constants.EVENT_LIKE)
				{
					// The flag is flipped and the list redrawn before the request goes out, so the
					// row changes without waiting for the reply.
					entity.setIslike(Constants.EVENT_DISLIKE);
					notifyDataSetChanged();
					// Both branches send the same CollectEvent call; only the request code
					// differs, DisCollect here and Collect below.
					controller.CollectEvent(userInfoEntity,
							entity.getEventId(), new HttpCallBack(context,
									EventListAdapterAction.DisCollect.ordinal(),
									MyEventListAdapter.this));
				} else
				{
					entity.setIslike(Constants.EVENT_LIKE);
					notifyDataSetChanged();

					controller
							.CollectEvent(userInfoEntity, entity.getEventId(),
									new HttpCallBack(
											context,
											EventListAdapterAction.Collect
													.ordinal(),
											MyEventListAdapter.this));
				}
			}
		};
	}

	public void setEventList(List<EventEntity> eventList)
	{
		this.eventList = eventList;
	}

	public void setHeadClick(IEventListHeadClick headClick)
	{
		this.headClick = headClick;
	}

	public void HideMyself(boolean hideEnable)
	{
		this.hideEnable = hideEnable;
	}

	@Override
	public int getCount()
	{
		return eventList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final EventEntity event = eventList.get(position);
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myevent_item, null);
			holder = new ViewHolder();
			holder.eventlist_riv_eventtime = (TextView) convertView
					.findViewById(R.id.eventlist_riv_eventtime);
			holder.eventlist_riv_eventimage = (ImageView) convertView
					.findViewById(R.id.eventlist_riv_eventimage);
			holder.eventlist_riv_eventtext = (TextView) convertView
					.findViewById(R.id.eventlist_riv_eventtext);
			holder.my_event_time = (LinearLayout) convertView
					.findViewById(R.id.my_event_time);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		EventEntity model = eventList.get(position);

		try
		{
			// Replacing the T with a space makes the server date fit the yyyy-MM-dd hh:mm:ss input
			// pattern; only year, month and day are kept, so two events on one day give equal
			// strings.
			String time = TimeUtil.stringFormat(model.getEventDate().replace(
					"T", " "), "yyyy-MM-dd hh:mm:ss", "yyyy年MM月dd日");
			holder.eventlist_riv_eventtime.setText(time);
			// Reset on every bind because a recycled row may still have its bar hidden from
			// another position.
			holder.my_event_time.setVisibility(View.VISIBLE);

			// 与上一条同一天时隐藏日期栏
			if (position > 0)
			{
				// Row 0 always shows its bar; later rows hide it when the previous event formats
				// to the same day, e.g. rows 3 and 4 on one day show the bar only on row 3.
				String time1 = TimeUtil.stringFormat(eventList
						.get(position - 1).getEventDate()
						.replace("T", " "), "yyyy-MM-dd hh:mm:ss",
						"yyyy年MM月dd日");
				if (time1.equals(time))
					holder.my_event_time.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
			// A date that fails to parse is only logged; the cover and name below are still bound.
			e.printStackTrace();
		}

		String coverImageUri = event.getCover();
		// A null or empty cover, or a FileNotFoundException from the cache helper, leaves the
		// default event background.
		if (coverImageUri != null && !coverImageUri.isEmpty())
		{
			String fileName = StringUtil.getFileNameByHttp(coverImageUri);
			try
			{
				new AddCacheImgUtil(context).addEventCache(event.getEventId(),
						userInfoEntity, fileName,
						holder.eventlist_riv_eventimage, new ShowHead(
								holder.eventlist_riv_eventimage));
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				holder.eventlist_riv_eventimage
						.setImageResource(R.drawable.event_creat_def_bkg);
			}
		} else
		{
			holder.eventlist_riv_eventimage.setImageResource(R.drawable.event_creat_def_bkg);
		}

		holder.eventlist_riv_eventtext.setText(model.getEventName());
		return convertView;
	}

	private class ViewHolder
	{

		private TextView eventlist_riv_eventtime;
		private ImageView eventlist_riv_eventimage;
		private TextView eventlist_riv_eventtext;
		private LinearLayout my_event_time;

	}

	/**
	 * Returns an empty string when cTime is not set; otherwise fills the event_content pattern
	 * with howLongAgo's text and the two counts, passed as strings so a count like 1000 is
	 * inserted as 1000 rather than number-formatted.
	 */
	private String getContent(String cTime, int pCNT, int zCNT)
	{
		String result = "";
		if (StringUtil.isSet(cTime))
		{
			String tempCTime = TimeUtil.howLongAgo(cTime);
			result = MessageFormat.format(context
					.getString(R.string.event_content), tempCTime, ""
					+ pCNT, "" + zCNT);
		}
		return result;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result)
	{

		// Code -1 is ignored; any other code is read as an ordinal, 0 for Collect and 1 for
		// DisCollect.
		if ( -1 == action)
			return;

		EventListAdapterAction[] actions = EventListAdapterAction.values();
		switch (actions[action])
		{
			case Collect:
				TS.Show(context, context.getString(R.string.collection_successful));
				break;

			case DisCollect:
				TS.Show(context, context.getString(R.string.collection_cancel));
				break;
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		// Null observers are dropped instead of being passed to BaseAdapter.
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

	private class ItemCustomViewClick implements View.OnClickListener
	{
		private EventEntity entity;

		public ItemCustomViewClick(EventEntity entity)
		{
			this.entity = entity;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.enentlist_riv_head:
					if (headClick != null)
						headClick.GoToUserInfo(entity.getCreatorId());
					break;
				default:
					break;
			}
		}

	}

}
