// Stand-in for the Facebook Android SDK: its JSON helper.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Unlike the SDK, a response with an "error" member gives no FacebookError here.
	 */
	public static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}
}
