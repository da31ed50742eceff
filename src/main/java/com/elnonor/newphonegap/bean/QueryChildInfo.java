/*
 * Reads the brand, item code and import status strings from one JSON object; optString turns any
 * missing key into an empty string.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class QueryChildInfo {
	public QueryChildInfo(JSONObject optJSONObject) {
		manufacturarname = optJSONObject.optString("MANUFACTURARNAME");// 品牌
		shoppingno = optJSONObject.optString("SHOPPINGNO");// 商品码
		import_status_name = optJSONObject.optString("IMPORT_STATUS_NAME");// 导入状态
	}

	public String manufacturarname;
	public String shoppingno;
	public String import_status_name;
}
