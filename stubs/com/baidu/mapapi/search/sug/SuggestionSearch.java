// Stand-in for Baidu's suggestion server: completes a keyword from the table of named places (PlaceTable), on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Known places whose name or address holds the keyword, those in the option's city first. */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> infos = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PlaceTable.Place p : PlaceTable.find(option.keyword, option.city)) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = p.name;
			info.city = p.city;
			info.pt = p.location;
			infos.add(info);
		}
		final SuggestionResult result = new SuggestionResult(infos.isEmpty() ? null : infos);
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
