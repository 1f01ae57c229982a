/*
 * Turns emoji codes in plain text into inline images. Each code in CODES sits at the same index as
 * its drawable in ICONS. getSmiledText searches the text for every code and lays an image span
 * over each place it appears. The characters themselves are left as they were, so lengths and
 * indexes match the input string.
 */
package com.drarelin.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.drarelin.R;

/**
 * 表情：每个表情在文字里是一个代码，显示时换成R.drawable.ee_N的图片
 */
public class SmileUtils {

	// 表情面板按字段名ee_N反射取出代码，追加到输入框
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";

	/**
	 * Index i here must match index i in ICONS, so a new code needs its drawable at the same
	 * position in both arrays. The closing bracket keeps [ee_1] from matching inside [ee_10].
	 */
	private static final String[] CODES = { ee_1, ee_2, ee_3, ee_4, ee_5,
			ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15,
			ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24,
			ee_25, ee_26, ee_27, ee_28, ee_29 };

	private static final int[] ICONS = { R.drawable.ee_1, R.drawable.ee_2,
			R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6,
			R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9,
			R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12,
			R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
			R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18,
			R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21,
			R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24,
			R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27,
			R.drawable.ee_28, R.drawable.ee_29 };

	/**
	 * 把文字中的表情代码换成表情图片
	 */
	public static Spannable getSmiledText(Context context, String text) {
		// Spans cover the original characters, so every position found in text is also valid in
		// spannable.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		for (int i = 0; i < CODES.length; i++) {
			// Each code is searched for on its own. For example, in "hi[ee_2][ee_2]" the search
			// finds [ee_2] at 2, resumes at end 8 and finds it again at 8, then gets -1 from 14
			// and stops.
			int start = text.indexOf(CODES[i]);
			while (start >= 0) {
				int end = start + CODES[i].length();
				// A fresh ImageSpan is made for each match, because setting the same span object
				// again would move it rather than add a second copy.
				spannable.setSpan(new ImageSpan(context, ICONS[i]), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(CODES[i], end);
			}
		}
		return spannable;
	}
}
