/*
 * Shows a flat list of confirmation records, each row with document name, document type name,
 * lower agent name and lower branch name. The inflater is created from the stored context the
 * first time a row must be built. Rows are then reused through a holder kept as the view's tag.
 * getItem returns null and getItemId returns 0, so row data is reachable only through the list
 * passed in.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnonor.newphonegap.bean.ConfirmInfo;
import com.elnonor.sctpp.R;

import java.util.ArrayList;

public class DbsqConfirmAdapter extends BaseAdapter {

	Context context;
	ArrayList<ConfirmInfo> listItem;
	/**
	 * Stays null until the first getView call that has no view to reuse.
	 */
	private LayoutInflater mInflater;
	
	
	public DbsqConfirmAdapter(Context context, ArrayList<ConfirmInfo> listItem ) {
		this.context = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return  listItem.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// Created here rather than in the constructor, so only a context is needed up front.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(context);
			}
			convertView = mInflater.inflate(R.layout.item_db_confirm, null);
			holder = new ViewHolder();
			holder.tv_ducmname = (TextView) convertView.findViewById(R.id.txt_ducmname);
			// tv_confirm is bound to txt_state and shows document_type_name.
			holder.tv_confirm = (TextView) convertView.findViewById(R.id.txt_state);
			holder.txt_confirm_code = (TextView) convertView.findViewById(R.id.txt_confirm_code);
			holder.txt_confirm_net = (TextView) convertView.findViewById(R.id.txt_confirm_net);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Texts are filled only for a non-null list; a reused view otherwise keeps its previous
		// texts.
		if (listItem != null) {
			holder.tv_ducmname.setText(listItem.get(position).document_name);
			holder.tv_confirm.setText(listItem.get(position).document_type_name);
			// txt_confirm_code receives lower_agent_name, not a code.
			holder.txt_confirm_code.setText(listItem.get(position).lower_agent_name);
			holder.txt_confirm_net.setText(listItem.get(position).lower_branch_name);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_ducmname;
		public TextView tv_confirm;
		public TextView txt_confirm_code;
		public TextView txt_confirm_net;
	}
}
