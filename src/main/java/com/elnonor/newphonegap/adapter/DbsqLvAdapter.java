/*
 * Shows each string in the shared Appdata.stringd list as a row with a radio button, and removes
 * that row's string when its button is clicked while checked. The list is the adapter's only data,
 * so getCount and getView read it directly, and each removal is followed by a refresh that
 * rebuilds every row with its new position.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.newphone.gap.appdata.Appdata;
import com.elnonor.sctpp.R;

public class DbsqLvAdapter extends BaseAdapter{
	Context context;
	public  DbsqLvAdapter(Context context) {
		this.context=context;
		
	}
	@Override
	public int getCount() {
		return Appdata.stringd.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}
	

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		 view=View.inflate(context, R.layout.item_lv_capture_smdb,null);
		TextView tv_chuanma_number=(TextView)view.findViewById(R.id.tv_chuanma_number);
		RadioButton rb_delete=(RadioButton)view.findViewById(R.id.rb_delete);
		tv_chuanma_number.setText(Appdata.stringd.get(position));
		rb_delete.setOnClickListener(new RBClicklistener(position, rb_delete));
	
		
		
		return view;
	}
	class RBClicklistener implements View.OnClickListener{
		int position;
		RadioButton rb_delete;
	public	RBClicklistener(int position,RadioButton rb_delete) {
			this.position=position;
			this.rb_delete=rb_delete	;
	}
		@Override
		public void onClick(View v) {
			if(rb_delete.isChecked()){
				// Example: with [A, B, C], checking row 1 removes B, and the refresh redraws A and
				// C at positions 0 and 1.
				Appdata.stringd.remove(position);
				notifyDataSetChanged();
			
			}
		}
		
	}
	 



}
