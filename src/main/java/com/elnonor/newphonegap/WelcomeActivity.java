/*
 * Runs the launch screen: it asks the server for the current app version, decrypts the reply and
 * then either moves on to login or offers an update. onCreate sends the query through doHttp. The
 * reply arrives in onAfterRequest, which unwraps and decrypts it with DES, reads Version, url and
 * force from the JSON and passes them to compareVersion. compareVersion either calls start() or
 * shows a dialog whose buttons download the new package or, for an optional update, fall through
 * to start(). start() opens LoginActivity after a three-second pause on a background thread and
 * finishes this screen.
 */
package com.elnonor.newphonegap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elnonor.newphonegap.comm.VersionCompare;
import com.elnonor.newphonegap.util.AppInstaller;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		getUpdateInfo();

	}

	/**
	 * Request code shared by getUpdateInfo and onAfterRequest; the switch there handles only this
	 * value, so replies with any other code are ignored.
	 */
	private final int R_UPDATE = 1;

	/**
	 * 发送版本号问询
	 */
	private void getUpdateInfo() {
		// 传递上参数****************************************
		Map<String, String> map = new HashMap<String, String>();
		map.put("serviceId", "shoppingNoImpl");
		map.put("osType", "1");
		map.put("method", "queryPhoneVersion");
		// R_UPDATE is passed both as the request code that onAfterRequest switches on and as the
		// last argument.
		doHttp(R_UPDATE, map, R_UPDATE);
	}

	@Override
	protected void onAfterRequest(int reqCode, Object msg, Serializable extra) {
		switch (reqCode) {
		case R_UPDATE:
			// A null or empty reply does nothing here: no dialog is shown and the screen does not
			// move on.
			if (msg != null && msg.toString().length() != 0) {
				String checkresult = msg.toString();

				// A reply such as null(ABC) becomes ABC: substring drops the five characters of
				// "null(" and the closing parenthesis. Any other reply is decrypted as it is.
				if (msg.toString().startsWith("null(")
						&& msg.toString().endsWith(")")) {
					// 去掉前方的标识
					checkresult = msg.toString().substring(5,
							msg.toString().length() - 1);
				} else {
					checkresult = msg.toString();
				}
				// **************对返回结果进行解密****************************
				DES des = new DES();

				String result = des.getDesString(checkresult.toString());

				// When decryption gives nothing, start() goes to login. The parse below then gets
				// "null" or "" and throws JSONException, which is caught, so compareVersion is not
				// reached.
				if (result == null || result.equals("")) {
					start();
				}
				try {
					JSONObject jsonObject = new JSONObject(result + "");
					String Version = jsonObject.optString("Version");
					String url = jsonObject.optString("url");
					// The opt getters do not throw on missing keys. A missing Version or url gives
					// "" and a missing force gives false, so such a reply takes the
					// optional-update path whenever compare() says the versions differ.
					boolean force = jsonObject.optBoolean("force");

					compareVersion(Version, url, force);
					Log.i("RESULT==", Version + force);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	/**
	 * compare() returning true means no update is needed, and login follows. Otherwise force picks
	 * the dialog. The optional one has confirm (download) and cancel (go to login). The forced one
	 * has only confirm, so this screen has no path to start() from it.
	 */
	private void compareVersion(final String apkVersion,
			final String apkUrl, Boolean force) {

		VersionCompare compare = new VersionCompare(WelcomeActivity.this,
				apkVersion);
		if (compare.compare()) {
			start();
		} else {
			if (!force) {
				compare.builder.setMessage("检测到新版本，是否需要更新");
				compare.builder.setTitle("提示");
				compare.builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AppInstaller ai = new AppInstaller(
										WelcomeActivity.this);
								// Only the download URL is supplied; the first argument is left
								// empty.
								ai.setAppInfo("", apkUrl);
								ai.downLoadFile();

							}
						});
				compare.builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								start();

							}
						});
				compare.builder.show();
			} else {
				compare.builder.setMessage("发现强制的升级版本，请点击确认按钮进行升级！");
				compare.builder.setTitle("提示");
				compare.builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AppInstaller ai = new AppInstaller(
										WelcomeActivity.this);
								ai.setAppInfo("", apkUrl);
								ai.downLoadFile();

							}
						});
				compare.builder.show();
			}

		}

	}

	/**
	 * The wait runs on a new thread so the UI thread stays free. An interruption is only printed,
	 * and navigation still happens. finish() takes the launch screen off the back stack, so Back
	 * from login does not return to it.
	 */
	private void start() {
		// 开启一个子线程，睡眠三秒钟
		new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// 关闭当前的页面
				finish();
			};
		}.start();
	}

}
