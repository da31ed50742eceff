/*
 * Holds one display row; Code2Fragment fills time with a date string already formatted from a
 * CodeRodeInfo's numeric time value.
 */
package com.elnonor.newphonegap.bean;

public class NewCodeInfo {
	public NewCodeInfo(String  times, String operateTypeName,
			String operatorName) {
		
		this.time=times;// 扫描时间
		this.operateTypeName = operateTypeName;// 业务含义
		this.operatorName = operatorName;// 操作者

	}

	public String time;
	public String operateTypeName;
	public String operatorName;
}
