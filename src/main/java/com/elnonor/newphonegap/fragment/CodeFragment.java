/*
 * Shows eight saved item details in eight text views, in a fixed order, read from SharedUtil once
 * when the view is created. Nothing refreshes them afterwards, so new values appear only when the
 * view is rebuilt.
 */
package com.elnonor.newphonegap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

public class CodeFragment extends Fragment {
	private TextView txtCode1, txtCode2, txtCode3, txtCode4, txtCode5,
			txtCode6, txtCode7, txtCode8;
	private SharedUtil util;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getActivity is non-null by the time onCreateView runs, so SharedUtil gets a live context
		// here.
		util = new SharedUtil(getActivity());
		View view = inflater.inflate(R.layout.fragment_code, container, false);
		txtCode1 = (TextView) view.findViewById(R.id.txt_code1);
		txtCode2 = (TextView) view.findViewById(R.id.txt_code2);
		txtCode3 = (TextView) view.findViewById(R.id.txt_code3);
		txtCode4 = (TextView) view.findViewById(R.id.txt_code4);
		txtCode5 = (TextView) view.findViewById(R.id.txt_code5);
		txtCode6 = (TextView) view.findViewById(R.id.txt_code6);
		txtCode7 = (TextView) view.findViewById(R.id.txt_code7);
		txtCode8 = (TextView) view.findViewById(R.id.txt_code8);

		// Each key falls back to "", so a value that was never saved shows as blank text.
		txtCode1.setText(util.getString("shoppingNo", ""));
		txtCode2.setText(util.getString("shoppingName", ""));
		txtCode3.setText(util.getString("agentName", ""));
		txtCode4.setText(util.getString("branchName", ""));
		txtCode5.setText(util.getString("shoppingNoStatusName", ""));
		txtCode6.setText(util.getString("bindAgentName", ""));
		txtCode7.setText(util.getString("bindBranchName", ""));
		txtCode8.setText(util.getString("mobileNbr", ""));
		return view;
	}
}
