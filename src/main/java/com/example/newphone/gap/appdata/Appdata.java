/*
 * Holds app-wide mutable state as public static fields, so any screen can read or overwrite them.
 * The values last only as long as the process, and nothing synchronizes access.
 */
package com.example.newphone.gap.appdata;

import com.elnonor.newphonegap.bean.QueryDataInfo;
import com.elnonor.newphonegap.bean.ResultClassinfo;
import com.elnonor.newphonegap.bean.UserClass;
import com.elnonor.newphonegap.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Appdata {
	public static List<String> strings = new ArrayList<String>();
	public static List<String> stringd = new ArrayList<String>();
	public static int SCANN_I;
	public static QueryDataInfo dataInfo;
	public static ResultClassinfo resultClassinfo;
	public static UserClass userClass;
	public static String shoppingno;
	public static UserInfo userInfo;
	public static int scan_num;
}
