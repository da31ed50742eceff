/*
 * Handles sign-in. It restores saved credentials and checkbox states from SharedUtil, may log in
 * automatically, sends the credentials through doHttp and handles the reply in onAfterRequest. The
 * R_LOGIN tag links the request to its reply branch, and the progress dialog shown in doLogin is
 * dismissed on every reply path. On success the reply is DES-decoded and parsed as JSON. The token
 * and user fields are stored, the remember and auto-login flags are set from the two check views,
 * and MainActivity replaces this screen.
 */
package com.elnonor.newphonegap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.newphone.gap.appdata.Appdata;
import com.elnonor.newphonegap.bean.UserInfo;
import com.elnonor.newphonegap.comm.CustomProgressDialog;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 activity
 */

public class LoginActivity  extends BaseActivity{

	/**
	 * Request tag passed to doHttp and matched again in onAfterRequest.
	 */
	private final int R_LOGIN = 1;

	private EditText editUserId,editUserPwd;
	private View checkPwd , checkLogin;
	private SharedUtil util;
	private CustomProgressDialog progressDialog ;
	private boolean test = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// initHeights looks up views in the layout, so it must follow setContentView.
		initHeights();

		DES.main(null);

		// Created before any doLogin call, because the auto-login path below can show it while
		// onCreate is still running.
		progressDialog = CustomProgressDialog.createDialog(this);

		editUserId = (EditText)findViewById(R.id.edit_login_user_id);
		editUserPwd = (EditText)findViewById(R.id.edit_login_user_pwd);
		checkPwd = findViewById(R.id.check_login_pwd);
		checkLogin = findViewById(R.id.check_login_auto_login);
		util = new SharedUtil(this);
		// "remember" fills both fields and marks the password check. "autoLogin" marks both
		// checks, fills the fields if remember did not, and logs in when both fields are
		// non-empty. Example: remember false, autoLogin true, with a stored id and password: the
		// fields are filled and doLogin runs at once.
		boolean rem = util.getBoolean("remember", false);
		if(rem){
			editUserId.setText(util.getString("userid",""));
			editUserPwd.setText(util.getString("userpwd",""));
			checkPwd.setSelected(true);

		}
		boolean login = util.getBoolean("autoLogin", false);
		if(login){
			checkPwd.setSelected(true);
			checkLogin.setSelected(true);
			if(!rem){
				editUserId.setText(util.getString("userid",""));
				editUserPwd.setText(util.getString("userpwd",""));
			}
			if(editUserId.getText().length() != 0 && editUserPwd.getText().length() != 0)
				doLogin(editUserId.getText().toString().trim(), editUserPwd.getText().toString().trim());
		}
		if(test){
			if(editUserId.getText().length() == 0)
			if(editUserPwd.getText().length() == 0){
			}
		}
	}

	private void initHeights(){
		// The row width is the screen width minus the margin on both sides, and the height keeps a
		// 190:30 ratio. Example: a 1080 px screen with a 40 px margin gives width 1000 and height
		// 157 (157.89 truncated).
		int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.login_layout_margin) * 2;
		int height = (int) (width * 30.0 / 190.0);
		View view = findViewById(R.id.ll_login_userid);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The cast needs the row's parent to be a LinearLayout. Existing params are edited in
		// place, and new ones are made only when none are set.
		if(p == null){
			p = new LinearLayout.LayoutParams(width, height);
		}else{
			p.height = height;
			p.width = width;
		}
		view.setLayoutParams(p);
		// The icon inside each row is made square, height by height, so it fills the row's height.
		View img = view.findViewById(R.id.icon);
		p = (LinearLayout.LayoutParams) img.getLayoutParams();
		if(p == null){
			p = new LinearLayout.LayoutParams(height, height);
		}else{
			p.height = height;
			p.width = height;
		}
		img.setLayoutParams(p);

		view = findViewById(R.id.ll_login_pwd);
		p = (LinearLayout.LayoutParams) view.getLayoutParams();
		if(p == null){
			p = new LinearLayout.LayoutParams(width, height);
		}else{
			p.height = height;
			p.width = width;
		}
		view.setLayoutParams(p);
		img = view.findViewById(R.id.icon);
		p = (LinearLayout.LayoutParams) img.getLayoutParams();
		if(p == null){
			p = new LinearLayout.LayoutParams(height, height);
		}else{
			p.height = height;
			p.width = height;
		}
		img.setLayoutParams(p);

		view = findViewById(R.id.btn_login_login);
		p = (LinearLayout.LayoutParams) view.getLayoutParams();
		if(p == null){
			p = new LinearLayout.LayoutParams(width, height);
		}else{
			p.height = height;
			p.width = width;
		}
		view.setLayoutParams(p);
	}

	/**
	 * The two check views flip their selected state, which stands in for a checkbox value and is
	 * read after a successful login. The login button trims both fields and calls doLogin.
	 */
	public void onClick(View view){
		if(view.getId() == R.id.check_login_pwd || view.getId() == R.id.check_login_auto_login){
			view.setSelected(!view.isSelected());
		}else if(view.getId() == R.id.btn_login_login){
			doLogin(editUserId.getText().toString().trim(), editUserPwd.getText().toString().trim());
		}
	}

	@Override
	protected void onAfterRequest(int tag, Object result, Serializable obj) {
	    Log.i("RESULT", "" + result);
	    if(tag == R_LOGIN){
		    // A null or empty reply ends the attempt with a failure toast.
		    if(result == null || result.toString().length() == 0){
		        toast("登录失败");
		        progressDialog.dismiss();
		    }else{
			    // Strips a "null(...)" wrapper by taking the substring from 5 (the length of
			    // "null(") to length-1. Example: "null({a})" becomes "{a}".
			    if(result.toString().startsWith("null(") && result.toString().endsWith(")")){
				    result = result.toString().substring(5, result.toString().length() -1);
			    }
			    try {
			    	DES des = new DES();
			    	// Any JSONException from decoding or parsing dismisses the dialog and shows a
			    	// generic error.
			    	String Result = DES.getDesString(result.toString());
				    JSONObject json = new JSONObject(Result+"");
				    // optInt gives 0 when the key is missing, so only an explicit loginState of 1
				    // counts as success. Any other value shows the server's "message" or a default
				    // text.
				    int code = json.optInt("loginState");
				    if(code == 1){
					    String token = json.optString("token");
					    Boolean isb2b = json.optBoolean("isBTB");
					    util.setString("token", token);
					    util.setString("safecode", "sm_2_b2b");
					    util.setString("userid", editUserId.getText().toString().trim());
					    util.setBoolean("isB2B", isb2b);
					    String Info=json.optString("userInfo");
					    // User details and the remember/auto-login flags are updated only for
					    // non-B2B accounts. B2B logins still open MainActivity but keep the
					    // earlier flags.
					    if (isb2b == false) {
						    JSONObject json1 = new JSONObject(Info + "");
						    util.setString("latnId", json1.optString("latnId"));
						    util.setString("creator", json1.optString("creator"));
						    util.setString("leadTag", json1.optString("leadtag"));
						    Log.i("USER", json1.optString("leadtag"));

						    Appdata.userInfo = new UserInfo(new JSONObject(Info));
						    util.setString("info", Info);
						    util.setBoolean("isBTB", isb2b);

						    // Auto-login implies remember. With auto-login checked, both flags are
						    // set true. With only the password check, remember is true and
						    // autoLogin false. With neither, both are cleared. The password is
						    // stored only when a check is selected.
						    if (checkLogin.isSelected() || checkPwd.isSelected()) {
							    if (checkLogin.isSelected()) {
								    util.setBoolean("remember", true);
								    util.setBoolean("autoLogin", true);
							    } else {
								    util.setBoolean("remember", true);
								    util.setBoolean("autoLogin", false);
							    }
							    util.setString("userid", editUserId.getText().toString().trim());
							    util.setString("userpwd", editUserPwd.getText().toString().trim());
						    } else {
							    util.setBoolean("remember", false);
							    util.setBoolean("autoLogin", false);
						    }
					    }
					    toast("登录成功");
					    progressDialog.dismiss();
					    Intent intent = new Intent(this, MainActivity.class);
					    startActivity(intent);
					    // Finishing stops the back button from returning to the login screen.
					    this.finish();
				    }else{
					    progressDialog.dismiss();
					    toast(json.optString("message", "未知错误"));
				    }
			    } catch (JSONException e) {
			    	progressDialog.dismiss();
			    	toast("未知错误!");
			    }

		    }
		}
	}

	private void doLogin(String userId, String pwd){
	    // An empty id or password shows a toast and sends no request; the dialog is not shown, so
	    // there is nothing to dismiss.
	    if(userId.length() == 0)
	        toast("请输入用户名");
	    else if(pwd.length() == 0)
	        toast("请输入密码");
	    else {
	    	progressDialog.show();
	    	Map<String, String> maps = new HashMap<String, String>();
    	  	maps.put("serviceId", "usrInfoImpl");
    	  	maps.put("userId",userId);
    	  	maps.put("password",pwd);
    	  	maps.put("method", "mobileLogin");
    	  	doHttp(R_LOGIN,maps,R_LOGIN);
	    }
	}



}
