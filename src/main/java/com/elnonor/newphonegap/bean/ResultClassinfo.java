/*
 * Pairs a row count, kept as a string, with a list of QueryDataInfo. Both start null until their
 * setters run, and toString prints both.
 */
package com.elnonor.newphonegap.bean;

import java.util.List;

public class ResultClassinfo {
	String countRow;

	public String getCountRow() {
		return countRow;
	}

	public void setCountRow(String countRow) {
		this.countRow = countRow;
	}

	public List<QueryDataInfo> getData() {
		return data;
	}

	public void setData(List<QueryDataInfo> data) {
		this.data = data;
	}

	List<QueryDataInfo> data;

	@Override
	public String toString() {
		return "ResultClassinfo [countRow=" + countRow + ", data=" + data + "]";
	}
	
}
