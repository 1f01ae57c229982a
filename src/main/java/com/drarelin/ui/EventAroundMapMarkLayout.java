/*
 * Builds the small map marker, which either shows a number or a round head image inside a single
 * inflated view. Each getView overload changes that same view and returns it. Nothing is reset
 * between calls, so visibility and content carry over from the previous call.
 */
package com.drarelin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;

import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

public class EventAroundMapMarkLayout {
	private Context mContext;
	private FinalBitmap fb;

	private View view;
	private TextView eventCNT;
	private RoundImageView head_img;

	public EventAroundMapMarkLayout(Context mContext) {
		super();
		this.mContext = mContext;
		this.fb = FinalBitmap.create(mContext);
		initView(mContext);
	}

	private void initView(Context mContext) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.event_around_map_icon_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		eventCNT = (TextView) view.findViewById(R.id.around_map_count_txt);
		head_img = (RoundImageView) view.findViewById(R.id.around_map_head_img);

	}

	/**
	 * For a count of 0 or less nothing is changed, and the view keeps whatever state an earlier
	 * call left. A count of 5 shows the text "5" and hides the head image.
	 */
	public View getView(int cnt) {
		if (cnt > 0) {
			eventCNT.setText(String.valueOf(cnt));
			eventCNT.setVisibility(View.VISIBLE);
			head_img.setVisibility(View.GONE);
		}
		return view;
	}

	public View getView(String userIcon) {
		if (StringUtil.isSet(userIcon)) {
			// A 1x1 ARGB_4444 bitmap serves as the placeholder while FinalBitmap loads the icon
			// URL. If the icon is not set, the view is returned unchanged.
			fb.display(head_img, userIcon,
					Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
			eventCNT.setVisibility(View.GONE);
			head_img.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Unlike the string overload, this one always switches to the head image. It uses the default
	 * drawable when the creator icon is unset or its cached file is missing.
	 */
	public View getView(EventEntity eventEntity, UserInfoEntity userEntity) {
		if (StringUtil.isSet(eventEntity.getUserIcon())) {
			String fileName = StringUtil.getFileNameByHttp(eventEntity
					.getUserIcon());
			try {
				AddCacheImgUtil addCache = new AddCacheImgUtil(mContext);
				addCache.addUserHead(eventEntity.getCreatorId(), userEntity,
						fileName, head_img, new ShowHead(head_img));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				head_img.setImageResource(R.drawable.default_head_img);
			}
		} else {
			head_img.setImageResource(R.drawable.default_head_img);
		}
		eventCNT.setVisibility(View.GONE);
		head_img.setVisibility(View.VISIBLE);
		return view;
	}

}
