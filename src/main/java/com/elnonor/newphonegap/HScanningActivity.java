/*
 * Shows the scan-into-stock screen: two toggle buttons swap their highlight and the background
 * image, and two panels open the scanner and the stock-in query screen. onCreate removes the
 * window title, sets the layout and the title text, then calls initView. initView binds the views
 * into fields that the click listeners share, so it must run after setContentView.
 */
package com.elnonor.newphonegap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.sctpp.R;
import com.zxing.activity.ScanningCaptureActivity;

/**
 * 扫描入库页面
 */
public class HScanningActivity extends Activity {

	private TopTitleView ttScan;
	private ImageView imgBg;
	private Button btnPhone, btnITV;
	private LinearLayout llScan, llSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scanning);

		ttScan = (TopTitleView) findViewById(R.id.tt_scan);
		ttScan.setTextViewText("扫码入库");

		initView();

	}

	private void initView() {
		imgBg = (ImageView) findViewById(R.id.img_bg);
		btnPhone = (Button) findViewById(R.id.btn_phone);
		btnITV = (Button) findViewById(R.id.btn_itv);
		llScan = (LinearLayout) findViewById(R.id.ll_scan);
		llSelect = (LinearLayout) findViewById(R.id.ll_select);

		// 手机选项
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone and ITV handlers mirror each other. Each gives its own button the
				// clr_bbtn background and the other clr_wbtn, then shows the matching image, so
				// after any click exactly one option looks chosen.
				btnPhone.setBackgroundResource(R.drawable.clr_bbtn);
				btnITV.setBackgroundResource(R.drawable.clr_wbtn);
				imgBg.setBackgroundResource(R.drawable.img_phone);
			}
		});

		// itv选项
		btnITV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPhone.setBackgroundResource(R.drawable.clr_wbtn);
				btnITV.setBackgroundResource(R.drawable.clr_bbtn);
				imgBg.setBackgroundResource(R.drawable.img_itv);
			}
		});

		// 扫描入库
		llScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scanner is started without extras and without asking for a result, so
				// nothing comes back to this screen.
				Intent intent = new Intent(HScanningActivity.this,
						ScanningCaptureActivity.class);
				startActivity(intent);
			}
		});

		// 入库单查询
		llSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HScanningActivity.this,
						ScanSelectActivity.class);
				// ScanSelectActivity uses "Name" as its title and "Flag" to pick its result
				// screen. "1" sends it to HResultFindActivity, whichever toggle is currently
				// highlighted.
				intent.putExtra("Name", "入库单查询—手机");
				intent.putExtra("Flag", "1");
				startActivity(intent);
			}
		});
	}
}
