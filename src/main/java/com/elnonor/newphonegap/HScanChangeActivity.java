/*
 * Shows a three-page pager of SmdbmoblieFragment instances under a radio group whose buttons
 * choose the page and swap the icon in iv_smdb. Tapping a radio button moves the pager. Swiping
 * the pager checks the matching radio button and reuses onClick to update the icon, so both
 * controls stay in step.
 */
package com.elnonor.newphonegap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnonor.newphonegap.adapter.SmdbVpAdapter;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.fragment.SmdbmoblieFragment;
import com.elnonor.sctpp.R;

import java.util.ArrayList;
import java.util.List;

public class HScanChangeActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private TopTitleView ttScan;
	private ViewPager vp_smdb;
	private RadioGroup rg_smdb;
	private ImageView iv_smdb;
	private ViewPager vp;
	private RadioButton rb_mobile;
	private RadioButton rb_guangmao;
	private RadioButton rb_itv;
	private List<ImageView> imageviews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smdbmobile);
		ttScan = (TopTitleView) findViewById(R.id.tt_scan);
		ttScan.setTextViewText("扫码调拨");
		// The fragments are added as pages 0, 1 and 2 in this order, matching the page numbers
		// used in onClick.
		SmdbmoblieFragment mf = new SmdbmoblieFragment();
		SmdbmoblieFragment gf = new SmdbmoblieFragment();
		SmdbmoblieFragment If = new SmdbmoblieFragment();
		List<Fragment> fragments_smdb = new ArrayList<Fragment>();
		fragments_smdb.add(mf);
		fragments_smdb.add(gf);
		fragments_smdb.add(If);
		vp_smdb = (ViewPager) findViewById(R.id.vp_smdb);
		vp_smdb.setAdapter(new SmdbVpAdapter(this.getSupportFragmentManager(), fragments_smdb));
		rb_mobile = (RadioButton) findViewById(R.id.rb_mobile);
		rb_guangmao = (RadioButton) findViewById(R.id.rb_guangmao);
		rb_itv = (RadioButton) findViewById(R.id.rb_itv);
		rg_smdb = (RadioGroup) findViewById(R.id.rg_smdb);
		((RadioButton) rg_smdb.getChildAt(0)).setChecked(true);
		rb_mobile.setOnClickListener(this);
		rb_guangmao.setOnClickListener(this);
		rb_itv.setOnClickListener(this);
		iv_smdb = (ImageView) findViewById(R.id.iv_smdb);
		vp_smdb.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_mobile:
			vp_smdb.setCurrentItem(0);
			iv_smdb.setImageResource(R.drawable.smdb_phone);
			break;
		case R.id.rb_guangmao:
			vp_smdb.setCurrentItem(1);
			iv_smdb.setImageResource(R.drawable.modem);
			break;
		case R.id.rb_itv:
			vp_smdb.setCurrentItem(2);
			iv_smdb.setImageResource(R.drawable.jidinghe);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Relies on the radio group's child at each index being the RadioButton for that page, in the
	 * same order as the onClick cases. A different child order would select the wrong button or
	 * fail the cast.
	 */
	@Override
	public void onPageSelected(int arg0) {
		((RadioButton) rg_smdb.getChildAt(arg0)).setChecked(true);
		onClick(rg_smdb.getChildAt(arg0));
	}
}
