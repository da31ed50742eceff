/*
 * Lists storage positions from StoragePositionAdapter. When a row is tapped, it marks that row's
 * icon, returns the tapped position to the caller as RESULT_OK under the
 * "storage_position_seleted" extra, and closes.
 */
package com.elnonor.newphonegap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnonor.newphonegap.adapter.StoragePositionAdapter;
import com.elnonor.sctpp.R;

/**
 * 库存切换弹出页面
 */
public class StoragePositionDialogActivity extends Activity implements AdapterView.OnItemClickListener{
    ListView list_storageposition;
	 ImageView imawand;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_custom);
        list_storageposition = (ListView) findViewById(R.id.list_storageposition);
        // The adapter gets this activity as its context.
        list_storageposition.setAdapter(new StoragePositionAdapter(StoragePositionDialogActivity.this));
        list_storageposition.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// The icon is looked up inside the tapped row view, so only that row's icon changes.
		imawand=(ImageView)view.findViewById(R.id.imgwand);
		boolean b=true;
		 if(b){
			 imawand.setBackgroundResource(R.drawable.fs_main_login_selected);
		 }else{
			 imawand.setBackgroundResource(R.drawable.fs_main_login_normal);
		 }
		Intent intent =new Intent();
		// arg2 is the zero-based list position, and the caller reads it under this key.
		intent.putExtra("storage_position_seleted",arg2);
		setResult(RESULT_OK,intent);
		// Finishing right after setResult delivers the result to the caller's onActivityResult.
		finish();
	}
}
