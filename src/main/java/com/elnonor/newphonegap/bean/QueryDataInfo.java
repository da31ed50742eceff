/*
 * Builds one document summary from a JSON record, copying six upper-case keys into matching
 * lower-case fields with optString, so absent keys give empty strings. ResultClassinfo holds a
 * list of these.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class QueryDataInfo {
	public QueryDataInfo(JSONObject opt) {
		document_name = opt.optString("DOCUMENT_NAME");// 单据名称

		document_type_name = opt.optString("DOCUMENT_TYPE_NAME");// 单据类型

		creator_name = opt.optString("CREATOR_NAME");// 创建人

		lower_agent_name = opt.optString("LOWER_AGENT_NAME");// 下级经销商

		document_id = opt.optString("DOCUMENT_ID");// id

		lower_branch_name = opt.optString("LOWER_BRANCH_NAME");// 下级机构
	}

	public String document_name;
	public String document_type_name;
	public String creator_name;
	public String lower_agent_name;
	public String document_id;
	public String lower_branch_name;
}
