/*
 * Gson target for the user lookup reply, holding the agent and the user's branches; the screens
 * read only the first branch.
 */
package com.elnonor.newphonegap.bean;

import java.util.List;

public class UserClass {
	String agentId;
	String agentName;
	List<Branch> listBranch;

	public String getAgentId() {
		return agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	public List<Branch> getListBranch() {
		return listBranch;
	}
}
