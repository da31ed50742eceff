/*
 * Runs a document query using filter values saved in shared preferences, then fetches each
 * document's detail rows and shows both in an expandable list, with documents as groups and
 * details as their children. Each request is built as a map, turned into JSON, and sent on a new
 * thread. Its reply comes back through handler to the main thread, where onAfterRequest decodes
 * and parses it. The parent reply fills listItem, reserves an empty slot in child for each
 * document and requests that document's details; each detail reply fills its slot by index and
 * rebuilds the adapter. The progress dialog shown in onCreate is dismissed when the adapter is set
 * or when the parent query fails.
 */
package com.elnonor.newphonegap;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elnonor.newphonegap.adapter.ContactsInfoAdapter;
import com.elnonor.newphonegap.bean.QueryChildInfo;
import com.elnonor.newphonegap.bean.QueryDataInfo;
import com.elnonor.newphonegap.comm.CustomProgressDialog;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.HttpResponseValue;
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

public class HResultFindActivity extends ExpandableListActivity {
	private CustomProgressDialog progressDialog;
	private SharedUtil util;
	/**
	 * Parent rows in reply order. Their indexes match the slots in child.
	 */
	ArrayList<QueryDataInfo> listItem;
	/**
	 * Detail rows for each parent. A slot is added empty when its parent is parsed and replaced
	 * when that parent's reply arrives, so replies may come back in any order.
	 */
	List<List<QueryChildInfo>> child = new ArrayList<List<QueryChildInfo>>();
	/**
	 * Message kind posted by the worker thread, carrying the raw reply.
	 */
	protected static final int R_WHAT = 0x0000;
	/**
	 * CHILD_LIST and R_CHILD both equal 2. Detail requests sent with CHILD_LIST as their request
	 * code are therefore handled by the R_CHILD branch of onAfterRequest. A message whose what is
	 * CHILD_LIST refreshes the list instead.
	 */
	protected static final int CHILD_LIST = 0x0002;
	protected Handler handler;
	protected String baseUrl = "http://portal.example/portal/JsonInterface";
	private final int R_PARENT = 0x0001;
	private final int R_CHILD = 0x0002;
	private TopTitleView ttScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultfind);
		util = new SharedUtil(HResultFindActivity.this);
		progressDialog = CustomProgressDialog.createDialog(HResultFindActivity.this);
		ttScan = (TopTitleView) findViewById(R.id.tt_scan);
		ttScan.setTextViewText("入库单查询结果—手机");
		// Created on the main thread during onCreate, so messages sent from worker threads are
		// handled on the main thread. That is where views and the shared lists are touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Serializable tag;
				int request;
				switch (msg.what) {
				case R_WHAT:
					Bundle data = msg.getData();
					request = data.getInt("request");
					tag = data.getSerializable("tag");
					String result = data.getString("result");
					onAfterRequest(request, result, tag);
					break;
				case CHILD_LIST:
					// Rebuilt after every detail reply, so each document's details appear as they
					// arrive.
					getExpandableListView().setAdapter(new ContactsInfoAdapter(HResultFindActivity.this, child, listItem));
					progressDialog.dismiss(); 
					break;
				}
			}
		};
		// doHttp returns at once and any dismissal arrives later through handler. Showing the
		// dialog after the call therefore still comes before it is dismissed.
		doGetParentDta();
		progressDialog.show();
	}

	/**
	 * Asks for one document's detail rows. The index travels as the request tag and returns to
	 * onAfterRequest to choose the slot in child.
	 */
	private void doGetChildData(String documentId, int index) {
		Map<String, String> parent_data = new HashMap<String, String>();
		parent_data.put("shoppingNO", "");
		parent_data.put("serviceId", "shoppingNoImpl");
		parent_data.put("method", "queryDocumentDetails");
		parent_data.put("importStatus", "");
		parent_data.put("documentId", documentId);
		doHttp(CHILD_LIST, parent_data, index);
	}

	/**
	 * Builds a query for the first page of twenty documents from the filter values stored under
	 * the shared keys, using empty strings where a key is absent.
	 */
	private void doGetParentDta() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("serviceId", "shoppingNoImpl");
		data.put("creator", "");
		data.put("rows", "20");
		data.put("latnId", util.getString("latnId", ""));
		data.put("begin_date", util.getString("edt_begin_time", ""));
		data.put("documentName", "");
		data.put("shoppingNO", util.getString("editScan", ""));
		data.put("page", "1");
		data.put("UserInfo", util.getString("info", ""));
		data.put("documentType", "2");
		data.put("state", "");
		data.put("end_date", util.getString("edt_over_time", ""));
		data.put("documentState", "");
		data.put("method", "queryForDocuemnt");
		// R_PARENT is passed both as the request code and as the tag; the parent branch ignores
		// the tag.
		doHttp(R_PARENT, data, R_PARENT);
		Log.i("LIST", util.getString("edt_over_time", ""));
	}

	protected void onAfterRequest(int request, Object result, Serializable tag) {
		Message msg = new Message();
		Bundle data;
		if (request == R_PARENT) {

			if (result != null && result.toString().length() != 0) {

				// strip a "null(...)" wrapper around the response
				if (result.toString().startsWith("null(") && result.toString().endsWith(")")) {
					// For a reply of null(abc), taking indexes 5 up to length minus 1 keeps abc.
					result = result.toString().substring(5, result.toString().length() - 1);
				}
				DES des = new DES();
				// The reply goes through DES.getDesString before it is parsed as JSON.
				result = des.getDesString(result.toString());
				Log.i("RESULT====", result + "");

				listItem = new ArrayList<QueryDataInfo>();
				try {
					JSONObject json = new JSONObject(result + "");
					Log.i("RESULT==", result + "");
					JSONArray array = json.optJSONArray("data");
					// A missing or non-array data field leaves listItem empty.
					for (int i = 0; array != null && i < array.length(); i++) {
						QueryDataInfo queryDataInfo = new QueryDataInfo(array.optJSONObject(i));
						listItem.add(queryDataInfo);
						child.add(new ArrayList<QueryChildInfo>());
						// Each parsed document at once starts its own detail request on a separate
						// thread.
						doGetChildData(listItem.get(i).document_id, i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With no documents no detail reply will ever come, so the refresh is sent here to
				// set an empty adapter and dismiss the dialog.
				if (listItem.isEmpty()) {
					handler.sendEmptyMessage(CHILD_LIST);
				}

			} else {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

		}
		if (request == R_CHILD) {
			String childResult;
			// A failed detail request still sends the refresh, so the dialog is dismissed and the
			// list shown.
			if (result == null || result.toString().length() == 0) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(CHILD_LIST);
				return;
			}
			if (result.toString().startsWith("null(") && result.toString().endsWith(")")) {
				result = result.toString().substring(5, result.toString().length() - 1);
			}
			DES des = new DES();
			childResult = des.getDesString(result.toString());
			Log.i("RESULT==-------", childResult + "");
			List<QueryChildInfo> childlistItem = new ArrayList<QueryChildInfo>();
			try {
				JSONObject json = new JSONObject(childResult + "");
				JSONArray arr = json.optJSONArray("data");
				for (int y = 0; arr != null && y < arr.length(); y++) {
					QueryChildInfo childitem = new QueryChildInfo(arr.optJSONObject(y));
					childlistItem.add(childitem);
				}
				// tag is the Integer index boxed by doGetChildData.
				this.child.set((Integer) tag, childlistItem);
				Log.i("RESULT==ccc", childlistItem.size() + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data = new Bundle();
			msg.what = CHILD_LIST;
			msg.setData(data);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Wraps the whole parameter map as one JSON string under the rdata key and always posts it to
	 * baseUrl.
	 */
	public void doHttp(int request, Map<String, String> data, Serializable tag) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject rdataobj = new JSONObject(data);
		String rdata = rdataobj.toString();
		params.put("rdata", rdata);
		doHttp(request, false, baseUrl, tag, params);
	}

	/**
	 * Joins the parameters into a key=value body separated by &, passing each value through
	 * encode. The request runs on a new thread, and an R_WHAT message carrying request, tag and
	 * result is always posted. If building or sending throws, no result is stored, so
	 * onAfterRequest receives null and takes its failure branch.
	 */
	public void doHttp(final int request, final boolean get, final String url, final Serializable tag, final Map<String, String> _params) {
		new Thread() {
			public void run() {
				Map<String, String> params = _params;
				StringBuilder body = new StringBuilder();
				Message msg = new Message();
				msg.what = R_WHAT;
				Bundle data = new Bundle();
				msg.setData(data);
				data.putSerializable("tag", tag);
				data.putInt("request", request);
				try {
					String query = null;
					if (params != null && !params.isEmpty()) {
						for (Map.Entry<String, String> param : params.entrySet()) {
							if (body.length() > 0) {
								body.append("&");
							}
							body.append(param.getKey()).append("=").append(encode(param.getValue()));
						}
						query = body.toString();
					}
					String ul = url;
					if (get) {
						if (query != null && query != null) {
							if (url.contains("?")) {
								ul += "&" + query;
							} else {
								ul += "?" + query;
							}
						}
						String str = HttpResponseValue.gethttp(ul, "utf-8", 10 * 1000);
						data.putString("result", str);
					} else {
						String str = null;
						try {
							str = HttpResponseValue.postHttp(ul, query, "utf-8", 10 * 1000);
							str = decode(str);
						} catch (Exception e) {
						}
						data.putString("result", str);
					}
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns the reply unchanged. Every POST reply passes through here before it is stored.
	 */
	public String decode(String result) {
		return result;
	}

	/**
	 * Each request value goes through DES.getEncString before it is placed in the body.
	 */
	public String encode(String param) {
		DES des = new DES();
		return des.getEncString(param);
	}
}
