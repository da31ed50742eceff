/*
 * Gives fragments the same background-thread HTTP helpers as the activity base. doHttp sends the
 * request on a new thread, and the response returns through a main-thread Handler to
 * onAfterRequest, keyed by request id and tag. The short doHttp wraps the map as JSON in one rdata
 * field and posts it to baseUrl. The long doHttp encodes each value and sends a GET or POST. A
 * fragment can also hold an OnRefreshListener and report refresh actions to whoever registered it.
 */
package com.elnonor.newphonegap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.HttpResponseValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

	/**
	 * fragmentTag identifies the sender, for instance the value from getFragmentTag.
	 */
	public interface OnRefreshListener{
		public void onRefresh(String fragmentTag,String action,String type,Map<String,Object> data);
	}
	
	/**
	 * This is null until setOnRefreshListener runs, so callers must check it before invoking it.
	 */
	protected OnRefreshListener onRefreshListener;
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}


	protected static final int R_WHAT = 0;

	protected String baseUrl = "http://portal.example/portal/JsonInterface";

	/**
	 * Bound to the looper of the thread that constructs the fragment. Messages whose what is not
	 * R_WHAT are passed on to handleMessage for subclasses.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R_WHAT) {
				Bundle data = msg.getData();
				int request = data.getInt("request");
				Serializable tag = data.getSerializable("tag");
				String result = data.getString("result");
				onAfterRequest(request, result, tag);
			} else {
				BaseFragment.this.handleMessage(msg);
			}
		}
	};
	
	
	public String getFragmentTag(){
		return this.getTag();
	}

	public void handleMessage(Message msg) {

	}

	protected void onAfterRequest(int request, Object result, Serializable tag) {

	}

	public String decode(String str) {
		return str;
	}

	public String encode(String str) {
		return DES.getEncString(str);
	}

	public void doHttp(final int requestId, final Map<String, String> param,
			final Serializable tag) {

		Map<String, String> rdata = new HashMap<String, String>();
		String recode=new JSONObject(param).toString();
		// Writes the JSON request to standard output here, and later the encoded body, the URL and
		// the response.
		System.out.println("recode:before="+recode);
		rdata.put("rdata", recode);
		doHttp(requestId, false, baseUrl, tag, rdata);
	}

	public void doHttp(final int requestId, final boolean get, final String url,
			final Serializable tag, final Map<String, String> param) {
		new Thread() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				Message msg = new Message();
				msg.what = R_WHAT;
				Bundle data = new Bundle();
				msg.setData(data);
				data.putSerializable("tag", tag);
				data.putInt("request", requestId);
				try {
					String params = null;
					if (param != null && !param.isEmpty()) {
						for (Map.Entry<String, String> e : param.entrySet()) {
							if (sb.length() > 0) {
								sb.append("&");
							}
							// Values pass through encode and keys stay plain, so a single rdata
							// entry gives the body rdata=<encoded JSON>.
							sb.append(e.getKey() + "=" + encode(e.getValue()));
						}
						params = sb.toString();
					}
					System.out.println("recode:after="+params);
					String mUrl = url;
					if (get) {
						if (params != null && params != null) {
							if (url.contains("?")) {
								mUrl += "&" + params;
							} else {
								mUrl += "?" + params;
							}
						}
						System.out.println("url=" + mUrl);
						String result = HttpResponseValue.gethttp(mUrl,
								"utf-8", 10000);
						data.putString("result", result);
						System.out.println("recode:" + result);
					} else {
						String result = null;
						try {
							System.out.println("url=" + mUrl + "#data="
									+ params);
							result = HttpResponseValue.postHttp(mUrl, params,
									"utf-8", 10 * 1000);
							result = decode(result);
							System.out.println("recode:" + result);
						} catch (Exception e) {
						}
						data.putString("result", result);
					}
				} catch (Exception e) {
				}
				// Always sent, even after an exception, so onAfterRequest still fires and gets a
				// null result on failure.
				handler.sendMessage(msg);
			};
		}.start();
	}

	public void toast(String msg) {
		// Uses the hosting activity as the context, so the fragment must be attached when this is
		// called.
		Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
