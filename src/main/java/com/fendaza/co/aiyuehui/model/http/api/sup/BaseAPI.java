package com.fendaza.co.aiyuehui.model.http.api.sup;

import android.content.Context;
import android.os.Build;

import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.model.http.RemoteConnHelper;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.dto.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for every API call. It builds a JSON POST body from the system fields plus call-specific
 * fields, sends it, and parses the reply. Subclasses supply the URL, their own fields and the
 * parser.
 */
public abstract class BaseAPI {
	protected Context mContext;
	protected UserPreferences mUserPreferences;
	protected String runMode;

	public BaseAPI(Context context) {
		mContext = context;
		mUserPreferences = UserPreferences.getInstance(mContext);
		this.runMode = mUserPreferences.getRunMode();
	}

    /**
     * Replaced at the start of each parseResponse, so read it right after the call that set it.
     * Callers sharing one instance also share this field.
     */
    public ErrorInfo errorInfo; // this will be changed after parse the response

	protected abstract String getAPIUrl();

	/**
	 * Returns null if any step throws, e.g. the package info lookup.
	 */
	protected JSONObject prepareSystemParams(Boolean authed, String sandbox_email) {
        JSONObject jObj = new JSONObject();

        try {

            // A null authed fails on unboxing inside the try, so the whole object comes back null.
            if (authed) {
                Integer uid = mUserPreferences.getUID();
                String authkey = mUserPreferences.getPassword();
                jObj.put("authuid", uid);
                jObj.put("authkey", authkey);
            }

            jObj.put("appver",
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            jObj.put("reqtime", DateFormatUtil.getCurrentTime());
            jObj.put("requa", AppConstant.RunningConfig.REQUA);
            jObj.put("reqsign", "md5");
            jObj.put("reqmodel", Build.MODEL + " " + Build.VERSION.RELEASE);
            if (sandbox_email != null) {
                jObj.put("sandbox_email", sandbox_email);
            }

        } catch (Exception e) {
            e.printStackTrace();
            jObj = null;
        }

        return jObj;
    }

	/** interface wants to send additional params out in addition to the normal body */
	protected abstract <T> JSONObject prepareAPIParams(JSONObject systemJObj, T params);

	protected <T> String requestPost(T params, Boolean requireAuth) {
		String postBody = null;

		if (params == null) {
			return null;
		}

		postBody = preparePostBody(params, requireAuth);
		// The run mode is read from preferences on every request, not from runMode cached in the
		// constructor.
		boolean isDebug = "debug".equals(UserPreferences.getInstance(mContext).getRunMode());

		return RemoteConnHelper.getInstance()
				.sendPost(getAPIUrl(), postBody, isDebug);
	}

	protected <T> String requestGet() {
		return null;
	}

	/**
	 * base system params, and API specific params may be included both
	 *
	 * system params consist like this:
	 * authuid, authkey, appver, reqtime, requa, reqsign, reqmodel, sandbox_email
	 *
	 */
	protected <T> String preparePostBody(T params, Boolean requireAuth) {
		String postBody = null;

		if (params == null) {
			return null;
		}

		// params must be a BaseParams; any other type throws ClassCastException here.
		BaseParams baseParams = (BaseParams) params;
		JSONObject systemJObj = prepareSystemParams(requireAuth, baseParams.sandbox_email);
		JSONObject apiJObj = null;

		// When the system fields could not be built, no API fields are added and the body stays
		// null.
		if (systemJObj != null) {
			apiJObj = prepareAPIParams(systemJObj, params);
			postBody = apiJObj.toString();
		}

		return postBody;
	}

	protected abstract <T> T doParse(JSONObject jObj);

	/**
	 * parse http request result to app object or list of objects
	 */
	protected <T> T parseResponse(String result) {
		T responseObj = null;
        JSONObject jObj = null;

        // new ErrorInfo instance here
        errorInfo = new ErrorInfo();

        // An empty or whitespace-only reply is recorded as a request failure (-2) with no message.
        if (result == null || result.trim().length() == 0) {
            errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
            errorInfo.errorMsg = null;
        } else {
            try {
                jObj = new JSONObject(result);

                // doParse runs only when "result" is true. Otherwise null is returned and
                // errorInfo holds what isSuccess recorded.
                if (isSuccess(jObj)) {
                    responseObj = doParse(jObj);
                }

            } catch (JSONException e) {
                // A reply that is not valid JSON returns null and is recorded as a request failure.
                e.printStackTrace();
                errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
            }
        }

        return responseObj;
    }

	protected Boolean isSuccess(JSONObject jObj) {
        Boolean success = false;

        if (jObj == null) {
            return false;
        }

        try {
            // A false result without error_code leaves errorCode at 0.
            if (jObj.has("result")) {
                // on a failed result, copy error code and message to errorInfo
                boolean res = jObj.getBoolean("result");

                if (!res && jObj.has("error_code")) {
                    errorInfo.errorCode = jObj.getInt("error_code");

                    if (jObj.has("error")) {
                        errorInfo.errorMsg = jObj.getString("error");
                    }
                }

                // A non-boolean "result" throws, which is caught below with success left false.
                success = jObj.getBoolean("result");
            }
            else {
                // A reply without a "result" key counts as a failed request.
                errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
                success = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * class for hold error info wrapped in server respond inner 'error' field
     */
    public static class ErrorInfo {
        /**
         * Set locally for an empty reply, a reply that is not valid JSON, or a reply without a "result" key.
         */
        public static final int HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL = -2;

        /**
         * 0 means no error was recorded.
         */
        public int errorCode = 0;
        public String errorMsg;

        public ErrorInfo() {
            errorCode = 0;
            errorMsg  = null;
        }
    }

}
