/*
 * Shows a popup date picker with year, month and day wheels. It starts from a yyyy-MM-dd string
 * and reports the choice to a Handler. The year range runs from the earlier of this year and the
 * given year to the later of ten years ahead and the given year. A change to the year or month
 * wheel rebuilds the day wheel so its length fits that month. On submit, a past date leaves the
 * popup open, while any other date closes it.
 */
package com.drarelin.util.widget.poptimeselector;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drarelin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择（年、月、日三个滚轮）。确定后给handler发消息：
 * what=1，Bundle中"date"为yyyy-MM-dd；所选日期早于今天时what=2。
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * If this year is Y, the wheel offers Y to Y+10, which is eleven items, unless the given date
	 * lies outside that range.
	 */
	private static final int YEARS = 10;// 可选年份：今年起10年（及传入日期的年份）

	private Handler handler;
	private View view;
	private View bithday_layout;
	private WheelView year, month, day;
	private String[] labels;// 年、月、日
	/**
	 * The year shown at wheel index 0; the selected year is always startYear plus the year wheel's
	 * index.
	 */
	private int startYear;

	public SelectBirthday(Activity context, String currentDate, Handler handler) {
		super(context);
		this.handler = handler;
		labels = context.getResources().getStringArray(R.array.date);
		view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		bithday_layout = view.findViewById(R.id.bithday_layout);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		view.findViewById(R.id.submit).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		startYear = calendar.get(Calendar.YEAR);
		try {
			// The parsed date replaces today's date in calendar; if parsing fails, calendar keeps
			// today's date.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(currentDate));
		} catch (ParseException e) {
			// 不是日期时从今天开始
		}
		// Until the next line, startYear still holds this year. For example, this year Y and a
		// given year Y-3 give a range of Y-3 to Y+10.
		int endYear = Math.max(startYear + YEARS, calendar.get(Calendar.YEAR));
		startYear = Math.min(startYear, calendar.get(Calendar.YEAR));
		year.setAdapter(new NumericAdapter(startYear, endYear, labels[0]));
		month.setAdapter(new NumericAdapter(1, 12, labels[1]));
		// Calendar months count from zero, so the month index is directly the wheel item for
		// months 1 to 12.
		year.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel needs an adapter for the selected month before its item is set, because
		// setCurrentItem does nothing while the adapter is null.
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Listeners are added only after the initial items are set, so this setup does not trigger
		// onChanged.
		year.addChangingListener(this);
		month.addChangingListener(this);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点在日期面板外面时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < bithday_layout.getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 年或月变了，天数跟着变
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops today's day and time, so getActualMaximum reads only the chosen year and
		// month; February of a leap year gives 29.
		c.clear();
		c.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		// The new adapter makes the wheel clamp an index that no longer fits. For example, day
		// index 30 (the 31st) becomes 29 when the month has 30 days.
		day.setAdapter(new NumericAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), labels[2]));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Calendar picked = Calendar.getInstance();
			picked.clear();
			// Day index 0 is the 1st, hence the +1. Because of clear(), the time is midnight, so
			// the comparison is by date alone.
			picked.set(startYear + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
			Calendar today = Calendar.getInstance();
			// today is cut back to midnight so that picking today's date does not count as before
			// today.
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			Message msg = handler.obtainMessage();
			if (picked.before(today)) {
				msg.what = 2;
			} else {
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(picked.getTime()));
				msg.setData(bundle);
				dismiss();
			}
			handler.sendMessage(msg);
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 数字滚轮项，如“2015年”
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min, max;
		private String label;

		NumericAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: min 1 and max 12 give 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return (min + index) + label;
		}

		@Override
		public int getMaximumLength() {
			// The digits of the largest number plus the label; for example, max 31 with a
			// one-character label gives 3.
			return String.valueOf(max).length() + label.length();
		}
	}
}
