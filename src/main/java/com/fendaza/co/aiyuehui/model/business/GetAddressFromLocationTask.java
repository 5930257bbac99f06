/*
 * Queries the geocoder endpoint on a worker thread, sending the caller's parameter map plus the
 * access key. It has no callback and no onPostExecute override, so its result reaches callers only
 * through AsyncTask's own result methods.
 */
package com.fendaza.co.aiyuehui.model.business;

import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.co.aiyuehui.model.http.RemoteConnHelper;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressFromLocationTask extends AsyncTask<Map<String, Object> , Void , String[]> {
	private static final String BAIDU_GEO_URL = "http://api.map.baidu.com/geocoder/v2/";
	private static final String BAIDU_AK = "YOUR_BAIDU_AK";
	
	Context mContext;
	public GetAddressFromLocationTask(Context context){
		this.mContext = context;
	}
	@Override
	protected String[] doInBackground(Map<String, Object>... params) {
		String[] addressStrings = {};
		try {
			// The key is written into the caller's map, so params[0] must be mutable and is
			// changed for the caller.
			params[0].put("ak",BAIDU_AK);
			String result = RemoteConnHelper.getInstance().sendGetForOtherSite(GetAddressFromLocationTask.BAIDU_GEO_URL, params[0]);
			if(result != null && result.trim().length() >0 ){
				JSONObject jo = new JSONObject(result);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressStrings;
	}
	
}
