/*
 * Feeds a two-level query result list: groups show a branch name and a document name, and children
 * show three fields of each item. Group position n indexes both group and child, and each row's
 * text views are cached in a tag holder for reuse. The second constructor leaves child null. Then
 * every group reports one child, getChild returns the Integer 1, and the child row is inflated but
 * never filled.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnonor.newphonegap.bean.QueryChildInfo;
import com.elnonor.newphonegap.bean.QueryDataInfo;
import com.elnonor.sctpp.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsInfoAdapter extends BaseExpandableListAdapter {

	/**
	 * The outer index is the group position and the inner list holds that group's rows; null when
	 * built with the two-argument constructor.
	 */
	List<List<QueryChildInfo>> child;
	ArrayList<QueryDataInfo> group;
	private LayoutInflater mInflater;

	/**
	 * 构造函数
	 */
	public ContactsInfoAdapter(Context context,List<List<QueryChildInfo>> child, ArrayList<QueryDataInfo> group) {
		this.mInflater = LayoutInflater.from(context);
		this.child = child;
		this.group = group;
	}
	/**
	 * 构造函数
	 * @param context
	 * @param group
	 */
	public ContactsInfoAdapter(Context context,  ArrayList<QueryDataInfo> group) {
		// child stays null here, so each group expands to one unfilled child row.
		this.mInflater = LayoutInflater.from(context);
		this.group = group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (child == null) {
			// The placeholder Integer 1 matches the single child that getChildrenCount reports
			// when there is no child data.
			return 1;
		} else {
			return child.get(groupPosition).get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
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
		// Texts are written only when child data exists; otherwise a reused view keeps its earlier
		// texts.
		if (child != null) {
			holder.txtTime.setText(child.get(groupPosition).get(
					childPosition).shoppingno);
			holder.txtName.setText(child.get(groupPosition).get(
					childPosition).manufacturarname);
			holder.txtState.setText(child.get(groupPosition).get(
					childPosition).import_status_name);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int number;
		if (child == null) {
			number = 1;
		} else {
			Log.i("RESULT", groupPosition + "");
			// Throws IndexOutOfBoundsException if child has fewer inner lists than group has
			// entries.
			number = child.get(groupPosition).size();
		}

		return number;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_parent_list, null);
			holder = new ViewHolder();
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_last_time);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_last_name);
			// The arrow icon is set on both fresh and reused views, because a recycled group view
			// may still show the other state.
			convertView.findViewById(R.id.img_down_up).setBackgroundResource(isExpanded ? R.drawable.activity_query_result_upicon
					: R.drawable.activity_query_result_downicon);
			convertView.setTag(holder);
		} else {
			ImageView imdown = (ImageView) convertView
					.findViewById(R.id.img_down_up);
			holder = (ViewHolder) convertView.getTag();
			if (isExpanded) {
				imdown.setBackgroundResource(R.drawable.activity_query_result_upicon);
			} else {
				imdown.setBackgroundResource(R.drawable.activity_query_result_downicon);
			}
		}
		if (group != null) {
			holder.txtTime.setText(group.get(groupPosition).lower_branch_name);
			holder.txtName.setText(group.get(groupPosition).document_name);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// No child row is selectable, so the list delivers no child clicks.
		return false;
	}
	
	
	/********************* Holder ***************************************************/
	public final class ViewHolder {
		/**
		 * Shows lower_branch_name, not a time.
		 */
		public TextView txtTime;
		public TextView txtName;
	}

	public final class ChildViewHolder {
		public TextView txtTime;
		public TextView txtName;
		public TextView txtState;
	}
}
