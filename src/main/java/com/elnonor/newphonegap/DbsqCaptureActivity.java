/*
 * Transfer-request scan screen. It reuses FullscreenActivity's camera and decoder with its own
 * layout, but it keeps scanning, and each code is added to the shared Appdata.stringd list that
 * feeds the counter and the list view. On creation it asks for the logged-in user's agent and
 * branches, stores the reply in Appdata.userClass and shows it. Submitting sends the collected
 * codes with that agent and the first branch as document type 4, and a non-empty returnList opens
 * DbsqQueryResultActivity. A switch hides the preview and releases the camera; flipping it back
 * reopens both.
 */
package com.elnonor.newphonegap;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnonor.newphonegap.adapter.DbsqLvAdapter;
import com.elnonor.newphonegap.bean.UserClass;
import com.elnonor.newphonegap.comm.CustomDialog;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.comm.WiperSwitch;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;
import com.example.newphone.gap.appdata.Appdata;
import com.google.gson.Gson;
import com.google.zxing.Result;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨申请单：扫描串码（Appdata.stringd），提交调拨申请
 */
public class DbsqCaptureActivity extends FullscreenActivity {

	/**
	 * Request ids, passed to doHttp as both id and tag; onAfterRequest uses them to tell the user
	 * lookup reply from the submit reply.
	 */
	private final int R_AGENT = 1;
	private final int R_SUBMIT = 2;

	private TextView tvAgent, tvStoragePosition, txtNum;
	private DbsqLvAdapter adapter;
	private SharedUtil util;

	public DbsqCaptureActivity() {
		super(R.layout.activity_capture_smdb, R.id.surfaceview, R.id.viewfinder_view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TopTitleView) findViewById(R.id.tt_scan)).setTextViewText("调拨申请单");
		util = new SharedUtil(this);
		tvAgent = (TextView) findViewById(R.id.tv_agent);
		tvStoragePosition = (TextView) findViewById(R.id.tv_storage_position);
		txtNum = (TextView) findViewById(R.id.txt_nnan);
		// The count starts from whatever Appdata.stringd already holds, because the list lives
		// outside this screen.
		txtNum.setText(Appdata.stringd.size() + "");
		adapter = new DbsqLvAdapter(this);
		((ListView) findViewById(R.id.lv_chuanmas)).setAdapter(adapter);

		((WiperSwitch) findViewById(R.id.wiperswitch)).setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				// Checked means scanning is off, so both preview views are hidden and the camera
				// and decode thread are shut down. Unchecked calls surfaceCreated directly, which
				// reopens the camera and builds a fresh scan handler because closeCamera left it
				// null.
				int visibility = checkState ? View.INVISIBLE : View.VISIBLE;
				viewfinderView.setVisibility(visibility);
				surfaceView.setVisibility(visibility);
				if (checkState) {
					closeCamera();
				} else {
					surfaceCreated(surfaceView.getHolder());
				}
			}
		});
		findViewById(R.id.btn_submits).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Looks up the logged-in user's agent and branches by the stored userid; the reply fills
		// Appdata.userClass, which submit depends on.
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		params.put("userId", util.getString("userid", ""));
		params.put("method", "queryLoginUserInfo");
		doHttp(R_AGENT, params, R_AGENT);
	}

	/** 以调拨申请单（documentType 4）提交扫描的串码 */
	private void submit() {
		// Without the lookup reply there is no agent to send, so a dialog explains and nothing is
		// posted.
		if (Appdata.userClass == null || Appdata.userClass.getAgentId() == null) {
			new CustomDialog.Builder(this).setTitle("提示").setMessage("提交失败，调拨代理商或网点为空！！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			return;
		}
		String codes = Appdata.stringd.toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "shoppingNoImpl");
		params.put("method", "addDocument");
		params.put("documentType", "4");
		// Names the document after the submit time, using the pattern with two spaces between date
		// and time.
		params.put("documentName", new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date()));
		// Drops the first and last character of the collection's text form; for a standard list,
		// [A, B] becomes the comma-and-space separated A, B.
		params.put("shoppingNos", codes.substring(1, codes.length() - 1));
		params.put("agent_id", Appdata.userClass.getAgentId());
		// Only the user's first branch is sent.
		params.put("branch_id", Appdata.userClass.getListBranch().get(0).getBranchId());
		params.put("UserInfo", util.getString("info", ""));
		doHttp(R_SUBMIT, params, R_SUBMIT);
	}

	@Override
	protected void onAfterRequest(int requestId, Object result, Serializable tag) {
		if (result == null || result.toString().length() == 0) {
			return;
		}
		String answer = result.toString();
		// A reply wrapped as null(...) is unwrapped: for null(X), the substring from 5 to length-1
		// leaves X.
		if (answer.startsWith("null(") && answer.endsWith(")")) {
			answer = answer.substring(5, answer.length() - 1);
		}
		answer = DES.getDesString(answer);
		// The user lookup reply is parsed by Gson into UserClass, and its agent name and first
		// branch name are shown; no dialog follows.
		if (requestId == R_AGENT) {
			Appdata.userClass = new Gson().fromJson(answer, UserClass.class);
			tvAgent.setText(Appdata.userClass.getAgentName());
			tvStoragePosition.setText(Appdata.userClass.getListBranch().get(0).getBranchName());
			return;
		}
		try {
			// Success means the text of returnList is longer than two characters, so an empty
			// array [] or a missing key (which gives an empty string) counts as failure.
			final boolean taken = new JSONObject(answer).optString("returnList").length() > 2;
			new CustomDialog.Builder(this).setTitle("提示").setMessage(taken ? "提交成功" : "提交失败,串码为空！！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (taken) {
								startActivity(new Intent(DbsqCaptureActivity.this, DbsqQueryResultActivity.class));
							}
						}
					}).create().show();
		} catch (JSONException e) {
			toast("未知错误，我们的技术正在解决。。。");
		}
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// Unlike the parent, a decode does not finish the screen. The code is appended, the count
		// and list refresh, and decoding resumes after one second.
		Appdata.stringd.add(result.getText());
		txtNum.setText(Appdata.stringd.size() + "");
		adapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The handler is null if the switch or onPause closed the camera in the meantime.
				// restartPreviewAndDecode acts only in the success state, which is the state this
				// decode just left it in.
				if (scanHandler != null) {
					scanHandler.restartPreviewAndDecode();
				}
			}
		}, 1000);
	}
}
