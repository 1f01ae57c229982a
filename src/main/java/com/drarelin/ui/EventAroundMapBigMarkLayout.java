/*
 * Builds the expanded map marker for nearby events and routes taps on it to a caller-supplied
 * listener. The constructor inflates the layout first and then fills it from the first event in
 * the given entity, loading cover and creator images through the image cache helper. Any image
 * that is absent or whose file is not found falls back to the default head drawable. getView hands
 * the finished view to the caller. Taps on the event icon, user icon and close button are turned
 * into one int code each.
 */
package com.drarelin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.EventAroundEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.ShowHead;
import com.drarelin.utils.TimeUtil;

import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

public class EventAroundMapBigMarkLayout implements View.OnClickListener {
	private Context mContext;
	private FinalBitmap fb;
	private EventAroundEntity eventEntity;
	private UserInfoEntity userInfoEntity;
	private View view;
	private RoundImageView map_bigmark_eventicon_img, map_bigmark_usericon_img;
	private ImageView map_bigmark_close_img;
	private TextView map_bigmark_time_txt;
	/**
	 * This listener is called from onClick without a null check, so the constructor must receive a
	 * non-null one.
	 */
	private onMapBigMarkClickListener markClick;

	/**
	 * These codes are what onMapBigMarkClick receives: 1 for the user head, 2 for the event cover,
	 * 3 for close.
	 */
	public interface onMapBigMarkClickListener {
		int clickHead = 1;
		int clickEvent = 2;
		int clickClose = 3;

		public void onMapBigMarkClick(int markType);
	}

	public EventAroundMapBigMarkLayout(Context mContext,
			EventAroundEntity eventEntity, UserInfoEntity userInfoEntity,
			onMapBigMarkClickListener markClick) {
		super();
		this.eventEntity = eventEntity;
		this.fb = FinalBitmap.create(mContext);
		this.mContext = mContext;
		this.userInfoEntity = userInfoEntity;
		this.markClick = markClick;
		// initValue reads the view fields that initView assigns, so this order must be kept.
		initView();
		initValue();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.event_around_map_bigmark_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		map_bigmark_eventicon_img = (RoundImageView) view
				.findViewById(R.id.map_bigmark_eventicon_img);
		map_bigmark_usericon_img = (RoundImageView) view
				.findViewById(R.id.map_bigmark_usericon_img);
		map_bigmark_close_img = (ImageView) view
				.findViewById(R.id.map_bigmark_close_img);
		map_bigmark_time_txt=(TextView) view.findViewById(R.id.map_bigmark_time_txt);
	}

	private void initValue() {
		// Only the first event is shown. An empty event list throws IndexOutOfBoundsException
		// here, before any view gets a value.
		EventEntity entity = eventEntity.getEventList().get(0);
		String eventCover = entity.getCover();
		String userIcon = entity.getUserIcon();

		if (eventCover != null && !StringUtil.isNullOrEmpty(eventCover)) {
			String fileName = StringUtil.getFileNameByHttp(eventCover);
			try {
				ShowHead sh = new ShowHead(map_bigmark_eventicon_img);

				// The dimension comes back as a float and the cast drops its fraction. The same
				// value is used for both width and height, so the cover region is square.
				int region = (int) mContext.getResources().getDimension(
						R.dimen.px_435);
				
				sh.setShowRegion(region, region);
				AddCacheImgUtil addCache = new AddCacheImgUtil(mContext);
				addCache.addEventCache(entity.getEventId(), userInfoEntity,
						fileName, map_bigmark_eventicon_img, sh, Constants.CACHE.CACHE_TYPE_EVENT_AROUND);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				map_bigmark_eventicon_img
						.setImageResource(R.drawable.default_head_img);
			}
		} else {
			map_bigmark_eventicon_img
					.setImageResource(R.drawable.default_head_img);
		}
		if (userIcon != null && !StringUtil.isNullOrEmpty(userIcon)) {
			String fileName = StringUtil.getFileNameByHttp(userIcon);
			try {
				AddCacheImgUtil addCache = new AddCacheImgUtil(mContext);
				addCache.addUserHead(entity.getCreatorId(), userInfoEntity,
						fileName, map_bigmark_usericon_img, new ShowHead(
								map_bigmark_usericon_img));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				map_bigmark_usericon_img
						.setImageResource(R.drawable.default_head_img);
			}
		} else {
			map_bigmark_usericon_img
					.setImageResource(R.drawable.default_head_img);
		}

		// If no create date is set, the time text keeps whatever the layout defines.
		if (StringUtil.isSet(entity.getCreateDate())) {
			map_bigmark_time_txt.setText(TimeUtil.howLongAgo(entity.getCreateDate()));
		}
		// All three views share this object as listener, and onClick tells them apart by view id.
		map_bigmark_eventicon_img.setOnClickListener(this);
		map_bigmark_usericon_img.setOnClickListener(this);
		map_bigmark_close_img.setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		// For example, a tap on map_bigmark_close_img calls onMapBigMarkClick(3). Any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.map_bigmark_eventicon_img:
			markClick.onMapBigMarkClick(onMapBigMarkClickListener.clickEvent);
			break;
		case R.id.map_bigmark_close_img:
			markClick.onMapBigMarkClick(onMapBigMarkClickListener.clickClose);
			break;
		case R.id.map_bigmark_usericon_img:
			markClick.onMapBigMarkClick(onMapBigMarkClickListener.clickHead);
			break;

		default:
			break;
		}
	}

}
