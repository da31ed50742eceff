/*
 * Title bar view. The constructor inflates its layout into the view itself, and setTextViewText
 * writes into the title TextView found there. Only the attribute-set constructor exists, so the
 * view is built from XML.
 */
package com.elnonor.newphonegap.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnonor.sctpp.R;

/**
 * 头部标题组件
 */
public class TopTitleView extends LinearLayout {

	private TextView textView;

	public TopTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_top_title, this);
		textView = (TextView) findViewById(R.id.textview_title);
	}

	public void setTextViewText(String text) {
		textView.setText(text);
	}
}
