/*
 * Downloads the app configuration from app/config.json and saves it into ConfigPreference,
 * returning only whether that worked. getConfig posts an empty BaseParams with use_html set to 1.
 * doParse walks the "config" object and writes each known dotted key (the store, photo, timer,
 * video, url and tip.calc groups) through its matching setter. Values are read with getString
 * whatever their JSON type, and keys absent from the reply leave the stored value untouched.
 */
package com.fendaza.co.aiyuehui.model.http.api;

import android.content.Context;

import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **************************************
 * app_config
 * **************************************
 */
public class ConfigAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "app/config.json";

	private static ConfigAPI instance;

	/**
	 * 构造器
	 * 
	 * @param mContext
	 */
	public ConfigAPI(Context mContext) {
		// This constructor is public, unlike the other API classes here, so code can build its own
		// instance besides the one getInstance shares.
		super(mContext);
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static ConfigAPI getInstance(Context mContext) {
		// The shared instance is created once a non-null Context arrives; before that the result
		// is null.
		if (instance == null && mContext != null) {
			instance = new ConfigAPI(mContext);
		}

		return instance;
	}

	/**
	 * load data
	 * 
	 * @return
	 */
	public Boolean getConfig() {
		// false is passed as requestPost's second argument, as in AnonymousPostsAPI, where most
		// calls here pass true.
		String response = requestPost(new BaseParams(), false);
		return parseResponse(response);
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject rootobj, T params) {
		try {
			// use_html is always 1 here, and params is not read at all.
			rootobj.put("use_html", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootobj;
	}

	@Override
	protected <T> T doParse(JSONObject json) {
		Boolean result = null;
		// A null reply yields false rather than null.
		if (json == null) {
			result = false;
		} else {
			// Preference writes happen one by one as keys are found, so if a later key throws, the
			// settings already written stay saved while the method returns false.
			ConfigPreference pre = ConfigPreference.getInstance(mContext);
			try {
				// Without a "config" key result stays null, neither true nor false, because the
				// assignment of true sits inside this block.
				if (json.has("config")) {
					JSONObject jObj = json.getJSONObject("config");

					if (jObj != null) {
						// getString turns a numeric value into text, so a reply value of 60 is
						// stored as "60"; parsing is left to whoever reads the preference.
						if (jObj.has("store.coins_l1")) {
							pre.setStoreCoinsL1(jObj
									.getString("store.coins_l1"));
						}
						if (jObj.has("store.coins_l2")) {
							pre.setStoreCoinsL2(jObj
									.getString("store.coins_l2"));
						}
						if (jObj.has("store.coins_l3")) {
							pre.setStoreCoinsL3(jObj
									.getString("store.coins_l3"));
						}
						if (jObj.has("store.coins_money_l1")) {
							pre.setStoreCoinsMoneyL1(jObj
									.getString("store.coins_money_l1"));
						}
						if (jObj.has("store.coins_money_l2")) {
							pre.setStoreCoinsMoneyL2(jObj
									.getString("store.coins_money_l2"));
						}
						if (jObj.has("store.coins_money_l3")) {
							pre.setStoreCoinsMoneyL3(jObj
									.getString("store.coins_money_l3"));
						}
						if (jObj.has("store.vip")) {
							pre.setStoreVip(jObj.getString("store.vip"));
						}
						if (jObj.has("store.real")) {
							pre.setStoreReal(jObj.getString("store.real"));
						}
						if (jObj.has("store.tyrant_l1")) {
							pre.setStoreTyrantL1(jObj
									.getString("store.tyrant_l1"));
						}
						if (jObj.has("store.tyrant_l2")) {
							pre.setStoreTyrantL2(jObj
									.getString("store.tyrant_l2"));
						}
						if (jObj.has("store.tyrant_l3")) {
							pre.setStoreTyrantL3(jObj
									.getString("store.tyrant_l3"));
						}
						if (jObj.has("store.video_s")) {
							pre.setStoreVideoS(jObj.getString("store.video_s"));
						}
						if (jObj.has("store.video_b")) {
							pre.setStoreVideoB(jObj.getString("store.video_b"));
						}
						if (jObj.has("store.tip")) {
							pre.setStoreTip(jObj.getString("store.tip"));
						}
						if (jObj.has("photo.prefix")) {
							pre.setPhotoPrefix(jObj.getString("photo.prefix"));
						}
						if (jObj.has("photo.suffix_xxs")) {
							pre.setPhotoSuffixXXS(jObj
									.getString("photo.suffix_xxs"));
						}
						if (jObj.has("photo.suffix_xs")) {
							pre.setPhotoSuffixXS(jObj
									.getString("photo.suffix_xs"));
						}
						if (jObj.has("photo.suffix_s")) {
							pre.setPhotoSuffixS(jObj.getString("photo.suffix_s"));
						}
						if (jObj.has("photo.suffix_hs")) {
							pre.setPhotoSuffixHS(jObj
									.getString("photo.suffix_hs"));
						}
						if (jObj.has("photo.suffix_s43")) {
							pre.setPhotoSuffixS43(jObj
									.getString("photo.suffix_s43"));
						}
						if (jObj.has("photo.suffix_m")) {
							pre.setPhotoSuffixM(jObj.getString("photo.suffix_m"));
						}
						if (jObj.has("photo.suffix_l")) {
							pre.setPhotoSuffixL(jObj.getString("photo.suffix_l"));
						}
						// The timer values are also kept as strings, not numbers.
						if (jObj.has("timer.global_interval")) {
							pre.setTimerGlobalInterval(jObj
                                    .getString("timer.global_interval"));
						}
						if (jObj.has("timer.global_chat")) {
							pre.setTimerGlobalChat(jObj
									.getString("timer.global_chat"));
						}
						if (jObj.has("timer.chat")) {
							pre.setTimerChat(jObj.getString("timer.chat"));
						}
						if (jObj.has("video.prefix")) {
							pre.setVideoPrefix(jObj.getString("video.prefix"));
						}
						if (jObj.has("url.socket")) {
							pre.setUrlSocket(jObj.getString("url.socket"));
						}
						// The ".v" keys go to their own V setters, separate from the same names
						// without ".v" below; when both forms are present, both are stored.
						if (jObj.has("tip.calc.om_date.v")) {
							pre.setTipOMDateV(jObj
									.getString("tip.calc.om_date.v"));
						}
						if (jObj.has("tip.calc.om_gift.v")) {
							pre.setTipOMGiftV(jObj
									.getString("tip.calc.om_gift.v"));
						}
						if (jObj.has("tip.calc.oo_date.v")) {
							pre.setTipOODateV(jObj
									.getString("tip.calc.oo_date.v"));
						}
						if (jObj.has("tip.calc.oo_mp.v")) {
							pre.setTipOOMpV(jObj.getString("tip.calc.oo_mp.v"));
						}

						if (jObj.has("tip.calc.om_date")) {
							// Each tip.calc value is read twice, once to print through LogUtils
							// and once to store.
							LogUtils.SystemOut("  tip.calc.om_date  ="  +jObj.getString("tip.calc.om_date"));
							pre.setTipOMDate(jObj.getString("tip.calc.om_date"));
						}
						if (jObj.has("tip.calc.om_gift")) {
							LogUtils.SystemOut("  tip.calc.om_gift = " +jObj.getString("tip.calc.om_gift"));
							pre.setTipOMGift(jObj.getString("tip.calc.om_gift"));
						}
						if (jObj.has("tip.calc.oo_date")) {
							LogUtils.SystemOut("  tip.calc.oo_date = " +jObj.getString("tip.calc.oo_date"));
							pre.setTipOODate(jObj.getString("tip.calc.oo_date"));
						}
						if (jObj.has("tip.calc.oo_gift")) {
							LogUtils.SystemOut("  tip.calc.oo_gift = " +jObj.getString("tip.calc.oo_gift"));
							pre.setTipOOGift(jObj.getString("tip.calc.oo_gift"));
						}
						if (jObj.has("tip.calc.oo_mp")) {
							LogUtils.SystemOut("  tip.calc.oo_mp = " +jObj.getString("tip.calc.oo_mp"));
							pre.setTipOOMp(jObj.getString("tip.calc.oo_mp"));
						}
						if (jObj.has("server_time")) {
						}
					}
					// true means only that the config object was present and every present key
					// read without an exception; it says nothing about which keys were found, so
					// {"config":{}} also gives true.
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while reading gives false, though the settings written before it
				// remain.
				result = false;
			}
		}
		return (T) result;
	}
}
