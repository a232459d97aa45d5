package com.branoro.common.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/**
	 * dp to pixels for the screen's density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
