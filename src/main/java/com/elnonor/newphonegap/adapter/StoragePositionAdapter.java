/*
 * Lists one row per branch of Appdata.userClass and shows the branch name in each row's text view.
 * The count and the content both read the branch list on every call, so changes to that list
 * appear once the adapter is refreshed.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.newphone.gap.appdata.Appdata;
import com.elnonor.newphonegap.bean.Branch;
import com.elnonor.sctpp.R;

public class StoragePositionAdapter extends BaseAdapter {

	Context context;

	public StoragePositionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Appdata.userClass.getListBranch().size();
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
	public View getView(final int position, View containView, ViewGroup parent) {
		containView = View.inflate(context, R.layout.item_dialog_list, null);
		TextView tv_storageposition = (TextView) containView
				.findViewById(R.id.tv_storageposition);
		LinearLayout layout = (LinearLayout) containView
				.findViewById(R.id.ll_wand);
		ImageView view = (ImageView) containView
				.findViewById(R.id.imgwand);
		// When the agent id is empty, rows still exist but show blank text, so the row count
		// always matches the branch list. Otherwise the element at this position is cast to Branch
		// to get its name.
		if(!"".equals(Appdata.userClass.getAgentId()))

			tv_storageposition.setText(((Branch) Appdata.userClass.getListBranch()
					.get(position)).getBranchName());
		else{
			tv_storageposition.setText("");
		}

		return containView;
	}

}
