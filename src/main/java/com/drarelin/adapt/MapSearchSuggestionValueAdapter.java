/*
 * Shows keyword search suggestions as one text row each, from a string list that setValues can
 * replace. A null list counts as zero rows, so the view can exist before any suggestions arrive.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarelin.R;

import java.util.List;

/**
 * 地图关键字搜索的建议列表
 */
public class MapSearchSuggestionValueAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> values;

	public MapSearchSuggestionValueAdapter(Context context, List<String> values) {
		mContext = context;
		this.values = values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	@Override
	public int getCount() {
		// Null means there are no suggestions yet, so the count is 0 and no rows are requested.
		return values == null ? 0 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.map_suggestion_value_adapter_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.map_suggestion_txt)).setText(values.get(position));
		return convertView;
	}
}
