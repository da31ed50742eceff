/*
 * Copies latnId, creator and leadtag from a JSON object; optString makes any missing key an empty
 * string rather than null.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class UserInfo {
	public UserInfo(JSONObject optJSONObject) {
		latnId = optJSONObject.optString("latnId");// 地市ID
		creator = optJSONObject.optString("creator");// 创建人
		leadtag = optJSONObject.optString("leadtag");
	}

	public String latnId;
	public String creator;
	public String leadtag;
}
