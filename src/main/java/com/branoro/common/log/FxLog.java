package com.branoro.common.log;

import android.text.TextUtils;
import android.util.Log;

public class FxLog {

	/**
	 * Global switch that every method here checks before writing to the system log.
	 */
	public static boolean LOG = true;

	/**
	 * 
	 * @Title: v
	 * @Description: 输出Verbose等级log
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activitywhere the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		// An empty or null message is dropped even when logging is on. An empty or null tag is
		// replaced with "FxLog".
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag))
				tag = "FxLog";
			if (LOG) {
				Log.v(tag, msg);
			}
		}
	}

	public static void v(String msg) {
		v("FxLog", msg);
	}

	public static void v(Class<?> cls, String msg) {
		// A null class drops the message without logging.
		if (cls != null)
			v(cls.getSimpleName(), msg);
	}

	/**
	 * 
	 * @Title: i
	 * @Description: 输出Info等级log
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag))
				tag = "FxLog";
			if (LOG) {
				Log.i(tag, msg);
			}
		}
	}

    /**
     * Prints each byte as two lowercase hex digits followed by a space, e.g. {0x0A, 0xFF} gives
     * "0a ff ". It logs at error level despite the method name, and skips the empty-message and
     * empty-tag checks the other methods make. A null array throws.
     */
    public static void i(String tag, byte[] bytes) {
        if (LOG) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int value = 0;
                // Masking with 0xFF stops sign extension, so byte -1 becomes 255 ("ff") and not
                // "ffffffff".
                value |= bytes[i] & 0xFF;
                String hexString = Integer.toHexString(value);
                // Single-digit values get a leading zero so every byte takes the same width.
                if (hexString.length() == 1) {
                    sb.append("0" + hexString + " ");
                } else {
                    sb.append(hexString + " ");
                }

            }
            Log.e(tag, sb.toString());
        }
    }
	
	public static void i(String msg) {
		i("FxLog", msg);
	}

	public static void i(Class<?> cls, String msg) {
		if (cls != null)
			i(cls.getSimpleName(), msg);
	}

	/**
	 * 
	 * @Title: d
	 * @Description: 输出Debug等级log
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag))
				tag = "FxLog";
			if (LOG) {
				Log.d(tag, msg);
			}
		}
	}

	public static void d(String msg) {
		d("FxLog", msg);
	}

	public static void d(Class<?> cls, String msg) {
		if (cls != null)
			d(cls.getSimpleName(), msg);
	}

	/**
	 * 
	 * @Title: e
	 * @Description: 输出Error等级log
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag))
				tag = "FxLog";
			if (LOG) {
				Log.e(tag, msg);
			}
		}
	}

	/***
	 * 判断消息不为空
	 * 
	 * @param msg
	 */
	public static void e(String msg, Throwable tr) {
		// Always tags with "FxLog". The throwable is only logged when the message is non-empty.
		if (!TextUtils.isEmpty(msg)) {
			if (LOG) {
				Log.e("FxLog", msg, tr);
			}
		}
	}

	public static void e(String msg) {
		e("FxLog", msg);
	}

	public static void e(Class<?> cls, String msg) {
		if (cls != null)
			e(cls.getSimpleName(), msg);
	}

}
