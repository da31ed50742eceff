/*
 * Shows transfer-document query results as a two-level list. One request fetches up to 20
 * documents, then one request per document fetches its detail rows. doHttp runs each request on a
 * background thread and posts the raw reply to the handler as an R_WHAT message, so onAfterRequest
 * always runs on the main thread. Parent results fill listItem and reserve an empty slot in child
 * for each document. Each detail reply fills its slot by index and sends GROUP_LIST, which
 * rebuilds the adapter from both lists, so the list is redrawn once per detail reply.
 */
package com.elnonor.newphonegap;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elnonor.newphonegap.adapter.DbAllocateInfoAdapter;
import com.elnonor.newphonegap.bean.AllocateChildInfo;
import com.elnonor.newphonegap.bean.AllocateInfo;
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

/**
 * 调拨单查询结果（二级联动） 
 *
 */
public class DbAlloQueryResultActivity extends ExpandableListActivity{

	// 头部布局组件
	private TopTitleView toptitleview;
	private SharedUtil util;
	/**
	 * Message codes for the handler: R_WHAT carries a raw reply and GROUP_LIST asks for the list
	 * to be rebuilt.
	 */
	protected static final int R_WHAT = 0;
	protected static final int GROUP_LIST = 1;
	protected String baseUrl = "http://service.example/portal/JsonInterface";
	ArrayList<AllocateInfo> listItem;
	/**
	 * One detail list per document, at the same index as in listItem; slots are replaced in place
	 * as replies arrive.
	 */
	List<List<AllocateChildInfo>> child = new ArrayList<List<AllocateChildInfo>>();
	
	/**
	 * Request ids passed through doHttp and handed back to onAfterRequest.
	 */
	private  final  int R_PARENT = 1;
	private  final  int R_CHILD = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_allo_query_result);
		
		toptitleview = (TopTitleView)findViewById(R.id.activity_query_result_head);
		toptitleview.setTextViewText("调拨单查询结果—手机");
		// 持久化工具类
		util = new SharedUtil(this);
		// 得到搜索任务结果
		
		doGetParentDta();
		
		// A cache color hint of 0 (transparent) stops the list background from being painted over
		// while scrolling.
		getExpandableListView().setCacheColorHint(0);
	}
	
	/**
	 * index travels as the tag and comes back in onAfterRequest, where it picks which slot of
	 * child gets the rows.
	 */
	private void doGetChildData(String docIds, int index){
		Map<String, String> cm_child = new HashMap<String, String>();
		cm_child.put("shoppingNO", ""); // 串码
		cm_child.put("serviceId", "shoppingNoImpl"); // Service名称
		cm_child.put("method", "queryDocumentDetails"); // 方法名称
		cm_child.put("importStatus", "");
		cm_child.put("documentId", docIds); // 单据id		
		doHttp(R_CHILD, cm_child, index);
		
	}
	
	/**
	 * Requests only page 1 with 20 rows, using filters read from values stored in SharedUtil under
	 * these keys.
	 */
	private void doGetParentDta(){
		Map<String, String> cm = new HashMap<String, String>();
		cm.put("serviceId", "shoppingNoImpl"); // 接口名称
		cm.put("creator", ""); // 创建人
		cm.put("rows", "20"); // 行数
		cm.put("latnId", util.getString("latnId", "")); // 地市
		cm.put("begin_date", util.getString("edt_begin_time", "")); // 开始时间
		cm.put("documentName", ""); // 单据名
		cm.put("shoppingNO", util.getString("editScan", "")); // 串码
		cm.put("page", "1"); // 页目录
		cm.put("UserInfo", util.getString("info", ""));
		cm.put("documentType", "23,24"); // 单据类别
		cm.put("state", ""); // 单据状态
		cm.put("end_date", util.getString("edt_over_time", "")); // 截止时间
		cm.put("documentState", ""); // 单据受理状态
		cm.put("method", "queryForDocuemnt"); // 方法名称	
		doHttp(R_PARENT, cm, R_PARENT);		
	}	
		
	/**
	 * 请求结果回调
	 */
	protected void onAfterRequest(int requestId, Object result, Serializable tag) {
		Message msg = new Message();
		if (requestId == R_PARENT) { // 处理返回结果
			if (result == null || result.toString().length() == 0) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Removes a null(...) wrapper: for null({...}), the substring from 5 to length - 1
			// leaves {...}.
			if (result.toString().startsWith("null(")
					&& result.toString().endsWith(")")) {
				// 字符串格式调整
				result = result.toString().substring(5,
						(result.toString().length() - 1));
			}
			// 解密
			DES des = new DES();
			result = des.getDesString(result.toString());
			listItem = new ArrayList<AllocateInfo>();
			JSONObject json = null;
			JSONArray jsonArray = null;
			JSONObject obj = null;
			try {
				json = new JSONObject("" + result);
				Log.i("RESULT====",""+result);
				// 获取返回Json数据
				jsonArray = json.optJSONArray("data");
				// An empty child slot is added before the detail request is sent, so child.set at
				// that index finds a slot whatever order the replies arrive in.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					obj = jsonArray.optJSONObject(i);
					AllocateInfo alloc = new AllocateInfo(obj);
					listItem.add(alloc);
					child.add(new ArrayList<AllocateChildInfo>());
					doGetChildData(listItem.get(i).document_id, i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if(requestId == R_CHILD){
			// A failed detail request still sends GROUP_LIST, so the documents are listed with
			// that group left empty.
			if (result == null || result.toString().length() == 0) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(GROUP_LIST);
				return;
			}
			if (result.toString().startsWith("null(")
					&& result.toString().endsWith(")")) {
				// 字符串格式调整
				result = result.toString().substring(5,
						(result.toString().length() - 1));
			}
			// 解密
			DES des = new DES();
			result = des.getDesString(result.toString());
			Log.i("RESULT==-------",""+result);
			ArrayList<AllocateChildInfo> childlistItem = new ArrayList<AllocateChildInfo>();
			JSONObject json = null;
			JSONArray jsonArray = null;
			JSONObject obj = null;
			try {
				json = new JSONObject("" + result);
				// 获取返回Json数据
				jsonArray = json.optJSONArray("data");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					obj = jsonArray.optJSONObject(i);
					AllocateChildInfo alloc = new AllocateChildInfo(obj);
					childlistItem.add(alloc);					
				}
				// The tag is the Integer index sent by doGetChildData.
				child.set((Integer) tag, childlistItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			msg.what = GROUP_LIST;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The handler is created with the activity on the main thread, so both the list rebuild and
	 * onAfterRequest run there.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bu;
			switch (msg.what) {
			case GROUP_LIST:
				getExpandableListView().setAdapter(new DbAllocateInfoAdapter(DbAlloQueryResultActivity.this, child, listItem));
				break;
			case R_WHAT:
				bu = msg.getData();
				int request = bu.getInt("request");
				Serializable tag = bu.getSerializable("tag");
				String result = bu.getString("result");
				onAfterRequest(request, result, tag);
				break;
			}
		}

	};
	
	/**
	 * @param request
	 *            编辑提交的参数Map
	 */
	public void doHttp(final int requestId, Map<String, String> request,
			final Serializable tag) {
		// The whole parameter map becomes one JSON string under the single key rdata, so the
		// posted body is rdata= followed by that string's encoded value.
		Map<String, String> cm = new HashMap<String, String>();
		JSONObject jo = new JSONObject(request);
		cm.put("rdata", jo.toString());
		doHttp(requestId, false, baseUrl, tag, cm);
	}

	/*
	 * 发送action方法
	 */
	public void doHttp(final int requestId, final boolean get,
			final String url, final Serializable tag,
			final Map<String, String> request) {
		// One new thread per request. The message is sent in every case, and a missing result key
		// reads back as null, which onAfterRequest reports as a failure.
		new Thread() {
			public void run() {
				StringBuilder parameters = new StringBuilder();
				Message msg = new Message();
				msg.what = R_WHAT;
				Bundle b = new Bundle();
				msg.setData(b);
				b.putSerializable("tag", tag);
				b.putInt("request", requestId);
				try {
					String parameter = null;
					if (request != null && !request.isEmpty()) {
						for (Map.Entry<String, String> e : request.entrySet()) {
							if (parameters.length() > 0) {
								parameters.append("&");
							}
							parameters.append(e.getKey()).append("=")
									.append(encode(e.getValue()));
						}
						parameter = parameters.toString();
					}
					String urlto = url;
					if (get) {
						// For GET, the parameters are appended after ?, or after & if the URL
						// already has a query.
						if (parameter != null && parameter != null) {
							if (url.contains("?")) {
								urlto += "&" + parameter;
							} else {
								urlto += "?" + parameter;
							}
						}
						String response = HttpResponseValue.gethttp(urlto,
								"utf-8", 10000);

						b.putString("result", response);

					} else {
						String response = null;
						try {
							response = HttpResponseValue.postHttp(urlto,
									parameter, "utf-8", 10000);
							response = decode(response);
						} catch (Exception e) {
						}
						b.putString("result", response);

					}

				} catch (Exception e) {
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Applied to every POST reply; it returns the value as given.
	 */
	public String decode(String value) {
		return value;
	}

	/**
	 * Every parameter value passes through DES.getEncString before it is appended.
	 */
	public String encode(String value) {
		return DES.getEncString(value);
	}
	
}
