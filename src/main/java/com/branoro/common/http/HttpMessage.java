/*
 * Reads English and Chinese message properties from raw resources once and returns whichever set
 * matches the device language.
 */
package com.branoro.common.http;

import android.content.Context;

import com.branoro.common.util.PropertiesUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;

import java.util.Locale;

public class HttpMessage {

	public static HttpMessage mInstance = null;
	private Context mContext;

	private PropertiesUtil pEn = null;
	private PropertiesUtil pCn = null;

	/**
	 * The first call's context builds the shared instance; later calls return that instance and
	 * ignore their argument.
	 */
	public static HttpMessage getInstance(Context context) {

		if (null == mInstance)
			mInstance = new HttpMessage(context);

		return mInstance;
	}

	private HttpMessage(Context context) {
		this.mContext = context;
		pEn = PropertiesUtil.readProperties(mContext, R.raw.msg_en);
		pCn = PropertiesUtil.readProperties(mContext, R.raw.msg_cn);
	}

	/**
	 * 
	 * @Title: getHttpProperties
	 * @Description: 按当前语言返回对应的消息配置（英文或中文）
	 * @return PropertiesUtil 返回类型
	 */
	public PropertiesUtil getHttpProperties() {

		Locale currentLanguage = SystemUtil.getCurrentLocale(mContext);

		Locale english = Locale.ENGLISH;

		String language = currentLanguage.getLanguage();

		String englishLanguage = english.getLanguage();

		// Only an English language code picks the English set; any other, such as French, gets the
		// Chinese set.
		if (language.equals(englishLanguage)) {

			return pEn;

		} else {

			return pCn;
		}
	}
}
