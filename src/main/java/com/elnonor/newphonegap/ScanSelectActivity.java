/*
 * Query form shared by several flows. The caller's "Name" extra becomes the title, and "Flag"
 * picks which result screen opens. Submitting saves the four text fields to SharedUtil under fixed
 * keys; the result intent carries no extras, so the criteria live only there. The scan icon opens
 * FullscreenActivity for a result that fills the code field. Tapping a date field opens a
 * date-time picker, and reset clears the fields.
 */
package com.elnonor.newphonegap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnonor.newphonegap.comm.DateTimePickDialogUtil;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

/**
 * 查询界面，使用FLAG区分不同功能
 */
public class ScanSelectActivity extends Activity {

	/**
	 * Request code for the scan, matched in onActivityResult.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 1;

	private TopTitleView ttScan;
	private ImageView imgSelect;
	private LinearLayout ll_reset;
	private EditText editScan,edt_content,edt_begin_time,edt_over_time;
	private EditText edt_state;
	private SharedUtil util;
	private String topTitle;
	private String FLAG;
	/**
	 * Both start empty, so the date fields open blank.
	 */
	private String initStartDateTime = "";
	private String initEndDateTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_select);
		topTitle = getIntent().getStringExtra("Name");
		FLAG=getIntent().getStringExtra("Flag");
		util = new SharedUtil(this);
		ttScan = (TopTitleView) findViewById(R.id.tt_scan);
		ttScan.setTextViewText(topTitle);
		imgSelect = (ImageView) findViewById(R.id.img_select);
		editScan = (EditText) findViewById(R.id.edit_scan);
         edt_content = (EditText) findViewById(R.id.edt_content);
		edt_begin_time = (EditText) findViewById(R.id.edt_begin_time);
		edt_over_time= (EditText) findViewById(R.id.edt_over_time);
		ll_reset=(LinearLayout)findViewById(R.id.ll_reset);

		edt_begin_time.setText(initStartDateTime);
		edt_over_time.setText(initEndDateTime);
		initView();

	}

	private void initView() {

		// 查询
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are written before the result screen starts, under the keys
				// "edt_content", "editScan", "edt_begin_time" and "edt_over_time".
				util.setString("edt_content", edt_content
						.getText().toString().trim());
				   Log.i("LIST", util.getString("edt_content", ""));
					util.setString("editScan", editScan
							.getText().toString().trim());
				     util.setString("edt_begin_time", edt_begin_time
							.getText().toString().trim());
				     util.setString("edt_over_time", edt_over_time
							.getText().toString().trim());

				// The null checks guard against a missing Flag extra. A missing or unknown flag
				// still saves the fields but opens nothing. Example: "2" opens
				// DbsqQueryResultActivity and "3" opens DbAlloQueryResultActivity.
				if(FLAG!=null&&FLAG.equals("1")){
					Intent intent = new Intent(ScanSelectActivity.this,
							HResultFindActivity.class);
					startActivity(intent);
				}else if(FLAG!=null&&FLAG.equals("2")){
					Intent intent = new Intent(ScanSelectActivity.this,
							DbsqQueryResultActivity.class);
					startActivity(intent);
				}else if(FLAG!=null&&FLAG.equals("3")){
					Intent intent = new Intent(ScanSelectActivity.this,
							DbAlloQueryResultActivity.class);
					startActivity(intent);
				}

			}
		});

		// 扫描
		imgSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSelectActivity.this,
						FullscreenActivity.class);
				// With CLEAR_TOP, if FullscreenActivity is already in the task, the activities
				// above it are removed instead of another copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

		});

		//重置并清空输入框
		ll_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the input fields; the values saved in SharedUtil stay until the next
				// submit.
				editScan.setText("");
				edt_content.setText("");
				edt_begin_time.setText("");
				edt_over_time.setText("");
			}
		});
		edt_begin_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh picker that writes its choice into the tapped field.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ScanSelectActivity.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(edt_begin_time);
			}
		});
		edt_over_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ScanSelectActivity.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(edt_over_time);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful return fills the code field, from the "result" string extra; a
			// cancelled scan leaves the field unchanged.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				editScan.setText(bundle.getString("result"));
			}
			break;
		}
	}

}
