/*
 * Shows a commission screen with twelve month tabs, each a button with an underline view beneath
 * it. onCreate sets the title, looks up all the views, sizes every tab and underline to a fifth of
 * the screen width, then registers this activity as the click listener of every button. That order
 * matters because sizing and listener setup dereference the fields the lookup fills. The selection
 * lives in CurrentButtonID and CurrentLineID. Each click restores the previous tab's white text
 * and hidden underline, highlights the clicked tab, and writes its month name into the monthchange
 * label.
 */
package com.elnonor.newphonegap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.util.ScreenUtils;
import com.elnonor.sctpp.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HMyCommisionActivity extends Activity implements View.OnClickListener {
	/**
	 * Resource id of the highlighted month button. It starts at month one, so the first click
	 * already has a previous button to restore. onClick overwrites it with the clicked view's id.
	 */
	public int CurrentButtonID = R.id.activity_main_monthbutton1;
	/**
	 * Resource id of the visible underline, kept in step with CurrentButtonID. onClick hides this
	 * view before pointing the field at the clicked month's line.
	 */
	public int CurrentLineID = R.id.activity_main_line1;
	/**
	 * Month tab buttons one to twelve, filled by dofindviewbyid. They stay null until it runs, so
	 * sizing and listener setup must come after it.
	 */
	public Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button10, button11,
			button12;

	/**
	 * Underline views paired by number with the buttons. onClick only ever makes the one named by
	 * CurrentLineID visible.
	 */
	public View line1;
	public View line2;
	public View line3;
	public View line4;
	public View line5;
	public View line6;
	public View line7;
	public View line8;
	public View line9;
	public View line10;
	public View line11;
	public View line12;

	/**
	 * Label that onClick sets to the selected month's name.
	 */
	public TextView monthchange;
	private TopTitleView tt_scan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if one is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hmy_commision);

		tt_scan = (TopTitleView) findViewById(R.id.tt_scan);
		tt_scan.setTextViewText("我的佣金");

		// Fills the button and line fields. The two calls after it read those fields and would hit
		// null if run first.
		dofindviewbyid();
		dosetbuttonwidth();
		setbuttononclicklistener();

	}

	/**
	 * Looks the button up by id on every call. This lets onClick restore the previous tab knowing
	 * only its stored id.
	 */
	private Button getbutton(int currentButtonid) {
		return (Button) findViewById(currentButtonid);

	}

	/**
	 * Same id-based lookup as getbutton, used for the underline named by CurrentLineID.
	 */
	private View getview(int currentview) {
		return findViewById(currentview);
	}

	/**
	 * All twelve buttons share this activity as their listener, and onClick tells them apart by
	 * view id.
	 */
	private void setbuttononclicklistener() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button10.setOnClickListener(this);
		button11.setOnClickListener(this);
		button12.setOnClickListener(this);
	}

	/**
	 * Gives each tab and its underline the same width, a fifth of the screen, so five months span
	 * the screen at once. On a 1080-pixel-wide screen each gets 216 pixels, and integer division
	 * drops any remainder, so 1082 pixels also gives 216.
	 */
	private void dosetbuttonwidth() {
		button1.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button2.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button3.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button4.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button5.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button6.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button7.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button8.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button9.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button10.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button11.setWidth(ScreenUtils.getScreenWidth(this) / 5);
		button12.setWidth(ScreenUtils.getScreenWidth(this) / 5);

		// Underlines are sized through layout params because a plain View has no setWidth. Passing
		// the params back through setLayoutParams is what makes the view lay out again at the new
		// width.
		line1.setLayoutParams(dosetlayoutparemt(line1));
		line2.setLayoutParams(dosetlayoutparemt(line2));
		line3.setLayoutParams(dosetlayoutparemt(line3));
		line4.setLayoutParams(dosetlayoutparemt(line4));
		line5.setLayoutParams(dosetlayoutparemt(line5));
		line6.setLayoutParams(dosetlayoutparemt(line6));
		line7.setLayoutParams(dosetlayoutparemt(line7));
		line8.setLayoutParams(dosetlayoutparemt(line8));
		line9.setLayoutParams(dosetlayoutparemt(line9));
		line10.setLayoutParams(dosetlayoutparemt(line10));
		line11.setLayoutParams(dosetlayoutparemt(line11));
		line12.setLayoutParams(dosetlayoutparemt(line12));
	}

	/**
	 * Changes the width on the line's existing layout params object and returns that same object.
	 * It relies on the view already having params from the inflated layout; otherwise
	 * getLayoutParams gives null.
	 */
	private ViewGroup.LayoutParams dosetlayoutparemt(View line) {
		ViewGroup.LayoutParams layoutparams = line.getLayoutParams();
		layoutparams.width = ScreenUtils.getScreenWidth(this) / 5;
		return layoutparams;
	}

	/**
	 * Looks up every tab, every underline and the month label in the layout set by onCreate, so it
	 * must run after setContentView.
	 */
	private void dofindviewbyid() {
		button1 = (Button) findViewById(R.id.activity_main_monthbutton1);
		button2 = (Button) findViewById(R.id.activity_main_monthbutton2);
		button3 = (Button) findViewById(R.id.activity_main_monthbutton3);
		button4 = (Button) findViewById(R.id.activity_main_monthbutton4);
		button5 = (Button) findViewById(R.id.activity_main_monthbutton5);
		button6 = (Button) findViewById(R.id.activity_main_monthbutton6);
		button7 = (Button) findViewById(R.id.activity_main_monthbutton7);
		button8 = (Button) findViewById(R.id.activity_main_monthbutton8);
		button9 = (Button) findViewById(R.id.activity_main_monthbutton9);
		button10 = (Button) findViewById(R.id.activity_main_monthbutton10);
		button11 = (Button) findViewById(R.id.activity_main_monthbutton11);
		button12 = (Button) findViewById(R.id.activity_main_monthbutton12);

		line1 = findViewById(R.id.activity_main_line1);
		line2 = findViewById(R.id.activity_main_line2);
		line3 = findViewById(R.id.activity_main_line3);
		line4 = findViewById(R.id.activity_main_line4);
		line5 = findViewById(R.id.activity_main_line5);
		line6 = findViewById(R.id.activity_main_line6);
		line7 = findViewById(R.id.activity_main_line7);
		line8 = findViewById(R.id.activity_main_line8);
		line9 = findViewById(R.id.activity_main_line9);
		line10 = findViewById(R.id.activity_main_line10);
		line11 = findViewById(R.id.activity_main_line11);
		line12 = findViewById(R.id.activity_main_line12);

		monthchange = (TextView) findViewById(R.id.activity__main_monthchange);

	}

	/**
	 * Inflates the shared main menu, and returning true lets it be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Every case runs the same steps for its month: set the label, hide the old underline, reset
	 * the old button to white, colour the clicked button, then record the new ids and show the new
	 * underline. Example: with month one selected, tapping month three hides line1, whitens
	 * button1, colours button3 and leaves both ids pointing at month three. Tapping the month
	 * already selected hides and whitens it, then shows and colours it again, so it ends
	 * unchanged.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_main_monthbutton1:
			monthchange.setText("一月");
			// The old tab must be cleared before the ids are overwritten below; after that, the
			// previous tab can no longer be found.
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button1.setTextColor(getResources().getColor(R.color.hmycommision_head));
			// The clicked view's id equals the case label, so the next click can find this button
			// again through getbutton.
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line1;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;

		case R.id.activity_main_monthbutton2:
			monthchange.setText("二月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button2.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line2;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton3:
			monthchange.setText("三月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button3.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line3;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton4:
			monthchange.setText("四月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button4.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line4;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton5:
			monthchange.setText("五月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button5.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line5;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton6:
			monthchange.setText("六月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button6.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line6;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton7:
			monthchange.setText("七月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button7.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line7;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton8:
			monthchange.setText("八月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button8.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line8;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton9:
			monthchange.setText("九月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button9.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line9;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton10:
			monthchange.setText("十月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button10.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line10;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton11:
			monthchange.setText("十一月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button11.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line11;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;
		case R.id.activity_main_monthbutton12:
			monthchange.setText("十二月");
			getview(CurrentLineID).setVisibility(View.INVISIBLE);
			getbutton(CurrentButtonID).setTextColor(Color.WHITE);
			button12.setTextColor(getResources().getColor(R.color.hmycommision_head));
			CurrentButtonID = view.getId();
			CurrentLineID = R.id.activity_main_line12;
			getview(CurrentLineID).setVisibility(View.VISIBLE);
			break;

		}

	}
}
