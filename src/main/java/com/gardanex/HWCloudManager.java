package com.gardanex;

import android.content.Context;
import android.provider.Settings;

import com.gardanex.ocrapi.BusinessCardOcr;
import com.gardanex.ocrapi.IdCardOcr;

/**
 * The card recognition the script host offers, over HTTPS with the app's key. Each call takes an
 * image file and returns the service's JSON ("code", "result").
 */
public class HWCloudManager {
	/** This device's id, sent as "uid" with every request. */
	public static String UID = "";

	private static final String ALL_FIELDS = "";

	private final String key_;

	public HWCloudManager(Context context, String key) {
		key_ = key;
		UID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A business card in lang: chns, chnt, en or auto.
	 */
	public String cardLanguage(String lang, String picPath) {
		return BusinessCardOcr.recognizeBusinessCardFromFileHttps(lang, picPath, key_, ALL_FIELDS);
	}

	public String idCardLanguage(String picPath) {
		return IdCardOcr.recognizeIdCardSecureFile(picPath, key_, ALL_FIELDS);
	}

	/**
	 * An ID card photo already cropped to the card.
	 */
	public String idCardCropLanguage(String picPath) {
		return IdCardOcr.recognizeCroppedIdCardSecureFile(picPath, key_, ALL_FIELDS);
	}
}
