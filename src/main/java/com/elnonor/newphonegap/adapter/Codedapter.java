/*
 * Shows a flat list of operation records, one row each with time, operation type name and operator
 * name. Every getView call inflates a new row and ignores convertView. getItem returns null and
 * getItemId returns 0, so callers can't get row data back through the adapter.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnonor.newphonegap.bean.NewCodeInfo;
import com.elnonor.sctpp.R;

import java.util.ArrayList;

public class Codedapter extends BaseAdapter {
	Context context;
	ArrayList<NewCodeInfo> newlistItem;

	public Codedapter(Context context, ArrayList<NewCodeInfo> newlistItem) {
		this.context = context;
		this.newlistItem = newlistItem;
	}

	@Override
	public int getCount() {
		return newlistItem.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder or reuse: each visible row costs a fresh inflate and three findViewById
		// lookups.
		View view = View.inflate(context, R.layout.item_code_list, null);
		TextView txttime = (TextView) view.findViewById(R.id.txt_times);
		TextView txttype = (TextView) view.findViewById(R.id.txt_type);
		TextView txtname = (TextView) view.findViewById(R.id.txt_names);
		// With a null list the three texts are blanked instead of filled.
		if (newlistItem!=null) {
			txttime.setText(newlistItem.get(position).time);
			txttype.setText(newlistItem.get(position).operateTypeName);
			txtname.setText(newlistItem.get(position).operatorName);
		}else {
			txttime.setText("");
			txttype.setText("");
			txtname.setText("");
		}
		return view;
	}

}
