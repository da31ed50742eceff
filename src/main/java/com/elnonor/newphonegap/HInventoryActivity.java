/*
 * Stock-check screen. On creation it asks the server for the codes held by the stored userid and
 * lists the reply. The reply is unwrapped from null(...), passed through DES.getDesString and
 * parsed. Each entry of its data array becomes one line of code, name and status, and the title
 * shows the count.
 */
package com.elnonor.newphonegap;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

/**
 * 库存盘点：当前用户持有的串码
 */
public class HInventoryActivity extends BaseActivity {

	private final int R_STOCK = 1;
	private TopTitleView ttScan;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory);
		ttScan = (TopTitleView) findViewById(R.id.tt_scan);
		ttScan.setTextViewText("库存盘点");
		listView = (ListView) findViewById(R.id.listview);

		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		params.put("userid", new SharedUtil(this).getString("userid", ""));
		params.put("shoppingNo", "");
		params.put("method", "findShoppngState");
		doHttp(R_STOCK, params, R_STOCK);
	}

	@Override
	protected void onAfterRequest(int requestId, Object result, Serializable tag) {
		// Other ids and empty replies are ignored, and the list stays unset.
		if (requestId != R_STOCK || result == null || result.toString().length() == 0) {
			return;
		}
		if (result.toString().startsWith("null(") && result.toString().endsWith(")")) {
			result = result.toString().substring(5, result.toString().length() - 1);
		}
		List<String> items = new ArrayList<String>();
		try {
			JSONArray data = new JSONObject("" + DES.getDesString(result.toString())).optJSONArray("data");
			// A missing data array yields no lines, and the title then reads 共0台.
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				// optString turns missing fields into empty strings, and each line joins the three
				// fields with two spaces.
				items.add(item.optString("shoppingNo") + "  " + item.optString("shoppingName") + "  "
						+ item.optString("shoppingNoStatusName"));
			}
		} catch (JSONException e) {
			// After a parse error, the lines gathered so far are still shown, with their count, by
			// the code below.
			toast("未知错误，我们的技术正在解决中...");
		}
		ttScan.setTextViewText("库存盘点（共" + items.size() + "台）");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}
}
