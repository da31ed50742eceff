/*
 * Flattens one JSON record into six public strings with optString, so absent keys become empty
 * strings and nothing is thrown. Each key is upper-case, and each field is its lower-case form.
 */
package com.elnonor.newphonegap.bean;

import org.json.JSONObject;

public class AllocateInfo {
	public AllocateInfo(JSONObject optJSONObject) {
		this.document_id = optJSONObject.optString("DOCUMENT_ID");// 单据ID
		this.document_name = optJSONObject.optString("DOCUMENT_NAME");
		this.r_n_u_m_b_e_r = optJSONObject.optString("R_N_U_M_B_E_R");
		this.lower_branch_name = optJSONObject
				.optString("LOWER_BRANCH_NAME");// 下级单位
		this.lower_agent_name = optJSONObject.optString("LOWER_AGENT_NAME");// 下级经销商
		this.document_state_name = optJSONObject
				.optString("DOCUMENT_STATE_NAME");// 单据状态
	}

	public String document_id;
	public String document_name;
	public String r_n_u_m_b_e_r;
	public String lower_branch_name;
	public String lower_agent_name;
	public String document_state_name;
}
