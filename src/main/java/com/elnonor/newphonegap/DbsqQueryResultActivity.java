/*
 * Shows allocation requests as an expandable list: one POST fetches the parent documents, then one
 * more POST per document fetches its detail rows. Each request runs on its own thread in doHttp,
 * and the raw reply is posted back to handler as an R_WHAT message. On the UI thread,
 * onAfterRequest strips any "null(...)" wrapper, DES-decrypts the reply and parses its "data"
 * array into listItem or into one slot of child. A GROUP_LIST message then rebuilds the adapter
 * from both lists and dismisses the progress dialog.
 */
package com.elnonor.newphonegap;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elnonor.newphonegap.adapter.AllocateInfoAdapter;
import com.elnonor.newphonegap.bean.AllocateChildInfo;
import com.elnonor.newphonegap.bean.AllocateInfo;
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

public class DbsqQueryResultActivity extends ExpandableListActivity {
	/**
	 * Message code for a finished HTTP call; its bundle carries "request", "tag" and "result".
	 */
	protected static final int R_WHAT = 0;
	/**
	 * Message code that rebuilds the list adapter from child and listItem and closes the dialog.
	 */
	protected static final int GROUP_LIST = 1;
	private CustomProgressDialog progressDialog;
	private TopTitleView toptitleview;
	private SharedUtil util;
	
	/**
	 * Parent rows, in the same order as the slots in child.
	 */
	ArrayList<AllocateInfo> listItem;
	/**
	 * Request codes that onAfterRequest uses to tell parent replies from child replies.
	 */
	private final int R_PARENT = 1;
	private final int R_CHILD = 2;
	protected String baseUrl = "http://service.example/portal/JsonInterface";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_result);
		DoFindViewById();
	}

	private void DoFindViewById() {
		toptitleview = (TopTitleView) findViewById(R.id.activity_query_result_head);
		toptitleview.setTextViewText("调拨申请单查询结果—手机");
		// util must exist before doGetParentDta runs, because that method reads its saved query
		// filters.
		util = new SharedUtil(this);
		progressDialog = CustomProgressDialog.createDialog(DbsqQueryResultActivity.this);
		  doGetParentDta();
		  progressDialog.show();
		  // Zero is a fully transparent colour, so scrolling does not paint an opaque cache
		  // background.
		  getExpandableListView().setCacheColorHint(0);
	}
	
	/**
	 * Asks for the detail rows of one document, with index as the tag, so the reply can be stored
	 * in child at that position.
	 */
	private void doGetChildData(String towerCodeKeyword, int index) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shoppingNO", "");
		params.put("serviceId", "shoppingNoImpl");
		params.put("method", "queryDocumentDetails");
		params.put("importStatus", "");
		params.put("documentId", towerCodeKeyword);
		doHttp(R_CHILD, params, index);
	}

	/**
	 * 加载父数据
	 */
	private void doGetParentDta() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		params.put("creator", "");
		// Only the first page of up to 20 parent documents is requested.
		params.put("rows", "20");
		params.put("latnId", util.getString("latnId", ""));
		params.put("begin_date", util.getString("edt_begin_time", ""));
		params.put("documentName", "");
		params.put("shoppingNO", util.getString("editScan", ""));
		params.put("page", "1");
		params.put("UserInfo", util.getString("info", ""));
		params.put("documentType", "4,24");
		params.put("state", "");
		params.put("end_date", util.getString("edt_over_time", ""));
		params.put("documentState", "");
		params.put("method", "queryForDocuemnt");
		// The tag 1 is never read on the parent path.
		doHttp(R_PARENT, params, 1);
		Log.i("RESULT====DBDBDBDB",util.getString("latnId", ""));
	}

	/**
	 * Runs on the UI thread, reached through handler's R_WHAT case, so showing toasts and
	 * dismissing the dialog here is allowed.
	 */
	protected void onAfterRequest(int request, Object result, Serializable tag) {
		Message message = new Message();
		if (request == R_PARENT) {
			// A failed call leaves no "result" in the bundle, so result is null here and the user
			// gets a toast.
			if (result == null || result.toString().length() == 0) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			// Unwraps a reply of the form null(...): for "null(X)", substring(5, length - 1)
			// leaves "X".
			if (result.toString().startsWith("null(")
					&& result.toString().endsWith(")")) {
				result = result.toString().substring(5,
						result.toString().length() - 1);
			}
			// 解密
			new DES();
			result = DES.getDesString(result.toString());
			this.listItem = new ArrayList<AllocateInfo>();
			try {
				JSONObject json = new JSONObject("" + result);
				Log.i("RESULT==",""+result);
				JSONArray jsonArray = json.optJSONArray("data");
				// For each parent, an empty child slot is added before its detail request is sent,
				// so child.set(tag, ...) later has an index to replace.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					AllocateInfo item = new AllocateInfo(jsonArray.optJSONObject(i));
					listItem.add(item);
					child.add(new ArrayList<AllocateChildInfo>());
					doGetChildData(listItem.get(i).document_id, i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With no parents no child request is made, so the list is built here at once to close
			// the dialog.
			if (listItem.isEmpty()) {
				handler.sendEmptyMessage(GROUP_LIST);
			}
		}
		// Each child reply, whether it fails or succeeds, triggers a full adapter rebuild, so the
		// list grows as detail rows arrive.
		if (request == R_CHILD) {
			if (result == null || result.toString().length() == 0) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(GROUP_LIST);
				return;
			}
			if (result.toString().startsWith("null(")
					&& result.toString().endsWith(")")) {
				result = result.toString().substring(5,
						result.toString().length() - 1);
			}
			// 解密
			new DES();
			result = DES.getDesString(result.toString());
			Log.i("RESULT==-------",""+result);
			ArrayList<AllocateChildInfo> childlistItem = new ArrayList<AllocateChildInfo>();
			try {
				JSONObject json = new JSONObject("" + result);
				JSONArray jsonArray = json.optJSONArray("data");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					AllocateChildInfo item = new AllocateChildInfo(jsonArray.optJSONObject(i));
					childlistItem.add(item);
				}
				// tag is the Integer index passed to doGetChildData. If parsing throws, this slot
				// stays the empty list added for the parent.
				child.set((Integer) tag, childlistItem);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			message.what = GROUP_LIST;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * One detail list per parent, indexed the same as listItem.
	 */
	List<List<AllocateChildInfo>>  child = new ArrayList<List<AllocateChildInfo>>();
	
	/**
	 * Created with the activity on the main thread, so its messages are handled on the UI thread
	 * even when the worker threads send them.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R_WHAT:
				Bundle data = msg.getData();
				int request = data.getInt("request");
				Serializable tag = data.getSerializable("tag");
				String result = data.getString("result");
				onAfterRequest(request, result, tag);
				break;
			case GROUP_LIST:
				getExpandableListView()
				.setAdapter(
						new AllocateInfoAdapter(DbsqQueryResultActivity.this, child,
								listItem));
				progressDialog.dismiss();
			}
		};
	};

	/**
	 * Wraps all parameters into one JSON string under the single form field "rdata" and always
	 * sends it as a POST.
	 */
	public void doHttp(int request, Map<String, String> params, Serializable tag) {
		Map<String, String> paramsHttp = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject(params);
		String jiami = jsonObject.toString();
		paramsHttp.put("rdata", jiami);
		doHttp(request, false, baseUrl, tag, paramsHttp);
	}
	/**
	 * Worker-thread request: values are DES-encrypted through encode, the reply goes into the
	 * bundle, and the message is always sent, even after an exception.
	 */
	public void doHttp(final int request, final boolean get, final String url_,
			final Serializable tag, final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				StringBuilder strbuilder = new StringBuilder();
				Message message = new Message();
				message.what = R_WHAT;
				Bundle bundle = new Bundle();
				message.setData(bundle);
				bundle.putSerializable("tag", tag);
				bundle.putInt("request", request);
				try {
					String paramsString = null;
					if (params != null && (!params.isEmpty())) {
						for (Map.Entry<String, String> entry : params
								.entrySet()) {
							// Joins entries as key=value pairs separated by "&". Only the keys are
							// sent unencrypted.
							if (strbuilder.length() > 0) {
								strbuilder.append("&");
							}
							strbuilder.append(entry.getKey())
									.append("=")
									.append(encode(entry.getValue()));
						}
						paramsString = strbuilder.toString();
					}
					String url = url_;
					if (get) {
						if (paramsString != null && paramsString != null) {
							if (url.contains("?")) {
								url += "&" + paramsString;
							} else {
								url += "?" + paramsString;
							}
						}
						String resultGet = HttpResponseValue.gethttp(url,
								"utf-8", 10000);
						bundle.putString("result", resultGet);

					} else {
						String resultPost = null;
						try {
							resultPost = HttpResponseValue.postHttp(url,
									paramsString, "utf-8", 10000);
							resultPost = decode(resultPost);

						} catch (Exception e) {

						}
						bundle.putString("result", resultPost);

					}

				} catch (Exception e) {

				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Hands the reply back unchanged. Decryption is done later in onAfterRequest.
	 */
	public String decode(String string) {
		return string;
	}

	/**
	 * Each form value is DES-encrypted before it is placed in the body.
	 */
	public String encode(String string) {
		return DES.getEncString(string);
	}
}
