/*
 * Screen for one allocation document: it shows the document's name, type, agent and branch, and
 * lists the document's detail rows. doGetData and doGetBackOrSub both call doHttp with a request
 * id, and onAfterRequest branches on that id when the reply comes back. A detail reply has its
 * "null(...)" wrapper removed, is DES-decrypted and parsed into QueryChildInfo items, which reach
 * the ListView through the handler. A back or submit reply simply closes the screen. ViewFlag
 * records whether the list is currently shown.
 */
package com.elnonor.newphonegap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnonor.newphonegap.adapter.DbAllocateAdapter;
import com.elnonor.newphonegap.bean.QueryChildInfo;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbAllocateActivity extends BaseActivity {

	private LinearLayout llBack;
	private Button btnSubmit;
	private EditText edt_content;
	private EditText edt_name;
	private TopTitleView ttScan;
	private EditText edt_agent_name;
	private EditText edt_branch_name;
	/**
	 * Starts false, so the first tap on ll_up_down shows the list and the next tap hides it again.
	 */
	private boolean ViewFlag=false;
	private SharedUtil util;
	private String document_Id;
	private String document_Name;
	private String document_type_name;
	
	private String lower_agent_name;
	private String lower_branch_name;
	/**
	 * R_DOCUMENT and R_BACK are request ids matched in onAfterRequest; LIST is a Message.what
	 * code, so sharing the value 1 with R_DOCUMENT does not clash.
	 */
	private final int R_DOCUMENT = 1;
	private final int R_BACK = 2;
	
	private final int LIST = 1;
	
	private ListView lst_allocote;
	List<QueryChildInfo> child = new ArrayList<QueryChildInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_allocate);
		util = new SharedUtil(this);
		ttScan = (TopTitleView)findViewById(R.id.tt_scan);
		ttScan.setTextViewText("调拨单(手机)");
		
		lst_allocote = (ListView)findViewById(R.id.lst_allocote);
		// These extras must be read before initData and doGetData, which use them to fill the
		// fields and to build the request.
		document_Id= getIntent().getStringExtra("document_Id");
		document_Name= getIntent().getStringExtra("document_name");
		document_type_name= getIntent().getStringExtra("document_type_name");
		lower_agent_name= getIntent().getStringExtra("lower_agent_name");
		lower_branch_name= getIntent().getStringExtra("lower_branch_name");
		
		
		
		llBack =(LinearLayout)findViewById(R.id.ll_back);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		edt_content= (EditText)findViewById(R.id.edt_content);
		edt_name = (EditText)findViewById(R.id.edt_name);
		
		edt_agent_name= (EditText)findViewById(R.id.edt_agent_name);
		edt_branch_name = (EditText)findViewById(R.id.edt_branch_name);
		initData();
		doGetData();
		onClick();
	}

	private void initData()
	{
		edt_content.setText(document_Name);
		edt_name.setText(document_type_name);
		edt_agent_name.setText(lower_agent_name);
		edt_branch_name.setText(lower_branch_name);
	}
	
	private void onClick()
	{
		findViewById(R.id.ll_up_down).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(!ViewFlag)	
			{	
				lst_allocote.setVisibility(View.VISIBLE);
				ViewFlag =true;
			}
			else
			{
				lst_allocote.setVisibility(View.GONE);
				ViewFlag =false;
			}
			}
		});
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back and submit send the same request and differ only in ActionType ("3" or
				// "1"); either reply closes the activity.
				doGetBackOrSub("3");

			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doGetBackOrSub("1");
			}
		});
	}
	
	private void doGetBackOrSub(String actionType)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("serviceId", "shoppingNoImpl");
		map.put("method", "queryDocumentDetails");
		map.put("documentId", document_Id);
		map.put("ActionType", actionType);
		// Missing latnId or userid preferences are sent as empty strings rather than left out.
		map.put("latnId", util.getString("latnId", ""));
		map.put("userId", util.getString("userid", ""));

		// The third argument goes to doHttp as the tag; onAfterRequest in this class never reads
		// the tag.
		doHttp(R_BACK, map, R_DOCUMENT);	
	}
	
	private void doGetData()
	{
		Map<String, String> map = new HashMap<String, String>();
		// Unlike doGetBackOrSub, this request carries no ActionType, latnId or userId.
		map.put("shoppingNO", "");
		map.put("serviceId", "shoppingNoImpl");
		map.put("method", "queryDocumentDetails");
		map.put("importStatus", "");
		map.put("documentId", document_Id);
		doHttp(R_DOCUMENT, map, R_DOCUMENT);	
	}
	
	@Override
	protected void onAfterRequest(int requestId, Object result, Serializable tag) {
		Message message = new Message();
		if(requestId==R_DOCUMENT)
		{
			// A null or empty reply returns early, so the list keeps whatever adapter it already
			// had.
			if (result == null || result.toString().length() == 0) {
				return;
			}
			// Strip the "null(...)" wrapper around the response body
			if (result.toString().startsWith("null(") && result.toString().endsWith(")")) {
				// For example, "null({...})" becomes "{...}" because substring(5, length-1) drops
				// the five-character prefix and the closing parenthesis.
				result = result.toString().substring(5, result.toString().length() - 1);
			}
			DES des=new DES();
			// Only detail replies are decrypted, and that happens after the wrapper is removed.
			result=des.getDesString(result.toString());
			Log.i("RESULT====", ""+result);
			ArrayList<QueryChildInfo> childlistItem = new ArrayList<QueryChildInfo>();
			try {
				JSONObject json = new JSONObject(""+result);
				Log.i("RESULT==", ""+result);
				JSONArray jsonArray=json.optJSONArray("data");
				// If "data" is missing, jsonArray is null and the loop is skipped; an empty list
				// is still posted. A JSONException also posts whatever rows were parsed before it.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					QueryChildInfo item = new QueryChildInfo(jsonArray.optJSONObject(i));
					childlistItem.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", childlistItem);
			message.what = LIST;
			message.setData(bundle);
			// The handler was built on the thread that created the activity, so the adapter is set
			// on that thread whatever thread delivered the reply.
			handler.sendMessage(message);
		}
		else if(requestId==R_BACK)
		{
			if (result == null || result.toString().length() == 0) {
				return;
			}
			if (result.toString().startsWith("null(") && result.toString().endsWith(")")) {
				result = result.toString().substring(5, result.toString().length() - 1);
			}
			// Any non-empty reply finishes the activity; its content is not checked.
			finish();
		}

		
	}
	
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST:
				// The list was stored as a Serializable ArrayList under "data", which is why the
				// cast back is needed.
				ArrayList<QueryChildInfo> childlistItem = (ArrayList<QueryChildInfo>) msg.getData().getSerializable("data");
				lst_allocote.setAdapter(new DbAllocateAdapter(DbAllocateActivity.this, childlistItem));
				break;
			}
		}
	};


}
