/*
 * Shows a flat list of query items in the same child row layout the expandable adapters use,
 * filling item number, manufacturer name and import status. Row views are inflated once, and their
 * text views are cached in a holder set as the view's tag. getItem returns null and getItemId
 * returns 0, so click handlers must read the list themselves.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnonor.newphonegap.bean.QueryChildInfo;
import com.elnonor.sctpp.R;

import java.util.ArrayList;

public class DbAllocateAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<QueryChildInfo> list;

	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public DbAllocateAdapter(Context context,ArrayList<QueryChildInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must be non-null here, even though getView checks it.
		return list.size();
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
		ChildViewHolder holder;
		if (convertView == null) {
			// Reuses the expandable adapters' child row layout, so these rows look the same as
			// child rows there.
			convertView = mInflater.inflate(R.layout.item_child_list, null);
			holder = new ChildViewHolder();
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_code);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_mode);
			holder.txtState = (TextView) convertView
					.findViewById(R.id.txt_states);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Texts are filled only for a non-null list; a reused view otherwise keeps its previous
		// texts.
		if (list != null) {
			holder.txtTime.setText(list.get(position).shoppingno);
			holder.txtName.setText(list.get(position).manufacturarname);
			holder.txtState.setText(list.get(position).import_status_name);
		}

		return convertView;
	}

	/********************* Holder *****************************************************************/
	public final class ChildViewHolder {
		public TextView txtTime;
		public TextView txtName;
		public TextView txtState;
	}

}
