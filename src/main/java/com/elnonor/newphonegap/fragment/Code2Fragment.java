/*
 * Loads and lists the scan history for the item code held in Appdata.shoppingno. init sends the
 * request through doHttp. onAfterRequest receives the reply, unwraps and decodes it, turns each
 * record into a CodeRodeInfo and then into a NewCodeInfo with a formatted time, and posts a LIST
 * message. The handler then binds newlistItem to the list view, so the adapter is set only after
 * parsing ends.
 */
package com.elnonor.newphonegap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.newphone.gap.appdata.Appdata;
import com.elnonor.newphonegap.BaseFragment;
import com.elnonor.newphonegap.adapter.Codedapter;
import com.elnonor.newphonegap.bean.CodeRodeInfo;
import com.elnonor.newphonegap.bean.NewCodeInfo;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.DateUtils;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Code2Fragment extends BaseFragment {
	/**
	 * This is the request id checked in onAfterRequest. It shares the value 1 with LIST, but one
	 * is a request id and the other is a message code, so they never collide.
	 */
	private final int R_CODE_RODE = 1;
	private ListView lv_code;
	ArrayList<CodeRodeInfo> listItem;
	ArrayList<NewCodeInfo> newlistItem;
	private SharedUtil util;
	private final int LIST = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		util = new SharedUtil(getActivity());
		View view = inflater.inflate(R.layout.fragment_code2, container, false);
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		init();
		return view;
	}

	private void init() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		params.put("userid", util.getString("userid", ""));
		params.put("shoppingNo", Appdata.shoppingno);
		params.put("method", "findShoppngNoLog");
		doHttp(R_CODE_RODE, params, LIST);
	}

	@Override
	protected void onAfterRequest(int requestId, Object result,
			Serializable tag) {
		Message message = new Message();
		switch (requestId) {
		case R_CODE_RODE:
			if (result != null && result.toString().length() != 0) {
				// 去除不需要的头和尾
				if (result != null) {
					// Example: "null({...})" loses its five-character prefix and its final
					// bracket, leaving "{...}".
					if (result.toString().startsWith("null(")
							&& result.toString().endsWith(")")) {

						result = result.toString().substring(
								5,
								result.toString().length() - 1);
					}

				}
				DES des = new DES();
				String str = des.getDesString(result.toString());
				listItem = new ArrayList<CodeRodeInfo>();
				newlistItem = new ArrayList<NewCodeInfo>();

				try {
					JSONObject json = new JSONObject(str + "");
					JSONArray jsonarray = json.optJSONArray("data");
					for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
						CodeRodeInfo item = new CodeRodeInfo(
								jsonarray.optJSONObject(i));
						listItem.add(item);
						// listItem.get(i) is the item just added, because both lists grow by one
						// entry per pass. A missing time gives 0 from optLong.
						JSONObject operdata = new JSONObject(listItem.get(i).operateDate);
						Long time=operdata.optLong("time");				
						String times=DateUtils.getDateToString(time);
						String Type=listItem.get(i).operateTypeName;
						String Name=listItem.get(i).operatorName;
						NewCodeInfo newItem=new NewCodeInfo(times, Type, Name);
						newlistItem.add(newItem);
						Log.i("LIST", newlistItem.get(i).time+newlistItem.get(i).operateTypeName);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					toast("未知错误，我们的技术正在解决中...");
				}

				// The message is sent even after a parse error, so rows parsed before the error
				// are still shown. A null or empty reply sends nothing.
				message.what = LIST;
				handler.sendMessage(message);
			}
		}

	}

	/**
	 * Created without a looper, the Handler uses the looper of the thread that constructs the
	 * fragment, so setAdapter runs there, whatever thread delivered the reply.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST:
				lv_code.setAdapter(new Codedapter(getActivity(), newlistItem));
				break;

			}

		}
	};
}
