/*
 * Displays the strings in Appdata.strings as rows, each with a delete image that removes its
 * string from that shared list and refreshes the view at once.
 */
package com.elnonor.newphonegap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newphone.gap.appdata.Appdata;
import com.elnonor.sctpp.R;

public class TXMAdapter extends BaseAdapter {
    Context context;
	
	public TXMAdapter(Context context) {
		this.context = context;
		}
    @Override
    public int getCount() {
	
	return Appdata.strings.size();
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
    public View getView(final int position, View container, ViewGroup parent) {

	final View itemView = View.inflate(context, R.layout.item_lv,
		null);
	TextView tv = (TextView) itemView.findViewById(R.id.tv);
	ImageView img = (ImageView)itemView.findViewById(R.id.img_delete);
	tv.setText(Appdata.strings.get(position));
	// One tap deletes, with no checked-state guard. The listener keeps the row's position, so with
	// [A, B, C] a tap on row 2 removes C and leaves two rows.
	img.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		Appdata.strings.remove(position);
		notifyDataSetChanged();
		}
	});
	
	return itemView;
    }

}
