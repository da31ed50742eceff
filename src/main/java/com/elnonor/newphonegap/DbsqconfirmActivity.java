/*
 * Loads the first page of allocation documents waiting to be confirmed, shows them in a ListView,
 * and opens DbAllocateActivity for the row that is tapped. doGetData sends the query through
 * doHttp with request code R_WHAT. The reply comes back into onAfterRequest, which unwraps,
 * DES-decrypts and parses the reply into listItem. It then posts LIST to handler, which attaches
 * the adapter and the click listener.
 */
package com.elnonor.newphonegap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnonor.newphonegap.adapter.DbsqConfirmAdapter;
import com.elnonor.newphonegap.bean.ConfirmInfo;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbsqconfirmActivity extends BaseActivity{
	protected static final int R_WHAT = 1;
	/**
	 * Shares its value with R_WHAT. Only handler reads LIST, and only onAfterRequest checks
	 * R_WHAT.
	 */
	protected static final int LIST = 1;
	private ArrayList<ConfirmInfo> listItem;
	private ListView list_confirm;
	private SharedUtil util;
	private TopTitleView toptitleview;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		util =  new SharedUtil(DbsqconfirmActivity.this);
		toptitleview = (TopTitleView)findViewById(R.id.activity_query_result_head);
		toptitleview.setTextViewText("调拨单确认—手机");
		
		list_confirm = (ListView) findViewById(R.id.list_confirm);
		doGetData();
	}
	/**
	 * 加载待确认单据列表数据
	 */
	private void doGetData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		// Asks for page 1 with at most 10 rows; no later page is ever requested.
		params.put("rows", "10");
		params.put("userId",util.getString("userid", ""));
		params.put("begin_date", "");
		params.put("UserInfo",util.getString("info", ""));
		params.put("documentType", "23,24");
		params.put("end_date", "");
		// documentState and state are both fixed to "2", along with document types 23 and 24.
		params.put("documentState", "2");
		params.put("creator", util.getString("creator", ""));
		params.put("latnId", util.getString("latnId", ""));
		params.put("agent_name", "");
		params.put("page", "1");
		params.put("documentName","");
		params.put("state", "2");
		params.put("method","queryConfirmDocuemnt");
		doHttp(R_WHAT, params, 1);
	}
	/**
	 * An empty or null reply returns silently: no message is posted, so the list stays without an
	 * adapter.
	 */
	@Override
	protected void onAfterRequest(int request, Object result, Serializable tag) {
		Message message = new Message();
		if (request == R_WHAT) {
			if (result == null || result.toString().length() == 0) {
				return;
			}
			// Strips a null(...) wrapper: for "null(X)", substring(5, length - 1) keeps "X".
			if (result.toString().startsWith("null(")&& result.toString().endsWith(")")) {
				result = result.toString().substring(5,result.toString().length() - 1);
			}
			this.listItem = new ArrayList<ConfirmInfo>();
			try {
				new DES();
				// Decryption happens before JSON parsing. If the text cannot be parsed, listItem
				// stays empty but is still shown.
				result = DES.getDesString(result.toString());
				Log.i("LIST", "" + result);
				JSONObject json = new JSONObject("" + result);
				JSONArray jsonArray = json.optJSONArray("data");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					ConfirmInfo item = new ConfirmInfo(jsonArray.optJSONObject(i));	
					listItem.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// LIST is sent even when parsing failed, so the screen always receives an adapter,
			// even an empty one.
			Bundle bundle = new Bundle();
			message.what = LIST;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST:
				list_confirm.setAdapter(new DbsqConfirmAdapter(DbsqconfirmActivity.this, listItem));
				// position indexes the same listItem that the adapter was built from, so the
				// extras describe the row the user tapped.
				list_confirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The document's id, name, type name and lower agent and branch names are
						// passed as extras under these exact keys.
						Intent intent = new Intent(DbsqconfirmActivity.this,DbAllocateActivity.class);
						intent.putExtra("document_Id", listItem.get(position).document_id);
						intent.putExtra("document_name", listItem.get(position).document_name);
						intent.putExtra("document_type_name", listItem.get(position).document_type_name);
						intent.putExtra("lower_agent_name", listItem.get(position).lower_agent_name);
						intent.putExtra("lower_branch_name", listItem.get(position).lower_branch_name);
						startActivity(intent);
					}
				});
				break;
			}
		};
	};
}
