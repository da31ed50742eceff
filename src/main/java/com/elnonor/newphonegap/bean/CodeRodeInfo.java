/*
 * Reads three strings from a JSON record. operateDate stays raw text, which Code2Fragment later
 * parses as a JSON object carrying a time value.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class CodeRodeInfo {
	public CodeRodeInfo(JSONObject optJSONObject) {
		operateDate = optJSONObject.optString("operateDate");// 扫描时间

		operateTypeName = optJSONObject.optString("operateTypeName");// 业务含义

		operatorName = optJSONObject.optString("operatorName");// 操作者

	}
	public String operateDate;
	public String operateTypeName;
	public String operatorName;
	
}
