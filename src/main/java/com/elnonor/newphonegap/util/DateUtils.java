/*
 * Formats epoch milliseconds in the default time zone; in UTC, 0 gives "1970年01月01日00时00分00秒".
 */
package com.elnonor.newphonegap.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String getDateToString(Long time){
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		return sf.format(d);
	}
}
