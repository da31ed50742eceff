/*
 * Bean filled by Gson from the listBranch entries of the user lookup reply; its fields match the
 * JSON keys.
 */
package com.elnonor.newphonegap.bean;

public class Branch {
	String branchId;
	String branchName;

	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}
}
