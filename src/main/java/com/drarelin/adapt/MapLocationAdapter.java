/*
 * Lists places as rows showing each one's name and address, read from a PoiInfo list that the
 * caller replaces as a whole. setmItems only swaps the list reference, so the view redraws after
 * notifyDataSetChanged is called.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.drarelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图中心周边地点列表：名称和地址
 */
public class MapLocationAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until items are set.
	 */
	private List<PoiInfo> mItems = new ArrayList<PoiInfo>();

	public MapLocationAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show on
	 * the next redraw.
	 */
	public void setmItems(List<PoiInfo> items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates against the parent without attaching, so the row layout's own layout
			// parameters apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_map_adapter_layout, parent, false);
		}
		PoiInfo info = mItems.get(position);
		((TextView) convertView.findViewById(R.id.local_adapter_name_txt)).setText(info.name);
		((TextView) convertView.findViewById(R.id.local_adapter_address_txt)).setText(info.address);
		return convertView;
	}
}
