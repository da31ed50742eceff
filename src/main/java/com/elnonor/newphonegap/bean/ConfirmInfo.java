/*
 * Copies five fields from a JSON record with optString. Each key is upper-case and each field is
 * its lower-case form, and missing keys yield empty strings rather than exceptions.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class ConfirmInfo {
	public ConfirmInfo(JSONObject optJSONObject) {
		this.document_name = optJSONObject.optString("DOCUMENT_NAME");// 单据名称
		this.document_type_name = optJSONObject
				.optString("DOCUMENT_TYPE_NAME");// 单据类型
		this.lower_branch_name = optJSONObject.optString("LOWER_BRANCH_NAME");// 下级单位
		this.lower_agent_name = optJSONObject.optString("LOWER_AGENT_NAME");// 下级经销商
		this.document_id = optJSONObject.optString("DOCUMENT_ID");// 单据ID
	}

	public String document_name;
	public String document_type_name;
	public String lower_branch_name;
	public String lower_agent_name;
	public String document_id;

}
