/*
 * Shows a date picker dialog seeded from the initial date string. When the user confirms, it
 * writes the chosen date into the given EditText as yyyy-MM-dd; cancel leaves the field unchanged.
 */
package com.elnonor.newphonegap.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.elnonor.sctpp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：选择的日期以 yyyy-MM-dd 写入输入框
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		// One format both parses the initial value and prints the result, so a field filled by
		// this dialog can seed the next one.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// An unparsable initial string leaves the calendar at the current time, so the picker
			// opens on today.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// 无初始日期时使用今天
		}
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// The time of day stays at the current time, but the pattern prints only
						// the date; month index 2 prints as 03.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
