/*
 * Cordova plugin that launches another installed Android app for "startApp", passing the caller's
 * user id, token and safe code as intent extras, and opens a URL in BrowserActivity for
 * "startWeb". execute reads the first argument object and rejects calls missing required fields
 * with an error object of code 0. Otherwise it hands off to startApp or startWeb and sends success
 * only when the launch went through. If the target app is missing but an http download URL was
 * given, AppInstaller downloads and installs it instead.
 */
package com.elnonor.newphonegap.plus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elnonor.newphonegap.BrowserActivity;
import com.elnonor.newphonegap.util.AppInstaller;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: AppStartPlugin 
 * <br/>Description: 应用启动插件
 *
 */
public class AppStartPlugin extends CordovaPlugin {
    /**
     * Keys of the JSON error object sent back to JavaScript: code 0 means a required parameter was
     * missing, and code 3 means the app is not installed and no usable download URL was given.
     */
    static final String KEY_RET_MSG = "msg";
    static final String KEY_RET_CODE = "code";

    /**
     * Set by execute before startApp runs, so that startApp's catch block can send its code 3
     * error to the same caller.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("startApp".equals(action)) {
            this.callbackContext = callbackContext;
            JSONObject obj = args.optJSONObject(0);
            String appName = obj.optString("appName");
            String pack = obj.optString("pkg");
            String apkUrl = obj.optString("apkUrl");
            String userid = obj.optString("userid");
            String token = obj.optString("token");
            String safecode = obj.optString("safecode");

            if (appName == null) {
                appName = "";
            }

            // pkg, userid, token and safecode must all be non-empty, while apkUrl and appName may
            // be empty. optString yields an empty string for absent keys, so a missing key fails
            // this length check.
            if (pack.length() == 0 || userid.length() == 0 || token.length() == 0 || safecode.length() == 0) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put(KEY_RET_CODE, 0);
                    ret.put(KEY_RET_MSG, "缺少必要参数");
                    callbackContext.error(ret);
                    return true;
                } catch (JSONException e) {
                }

            }

            // When this returns false, no success is sent here: startApp has either sent the code
            // 3 error or started a download.
            if (startApp(appName, pack, apkUrl, userid, token, safecode)) {
                callbackContext.success();
            }

        } else if ("startWeb".equals(action)) {
            this.callbackContext = callbackContext;
            JSONObject obj = args.optJSONObject(0);
            String appName = obj.optString("appName");
            String webUrl = obj.optString("webUrl");

            if (appName == null) {
                appName = "";
            }

            if (webUrl.length() == 0) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put(KEY_RET_CODE, 0);
                    ret.put(KEY_RET_MSG, "缺少必要参数");
                    callbackContext.error(ret);
                    return true;
                } catch (JSONException e) {
                }

            }

            if (startWeb(appName, webUrl)) {
                callbackContext.success();
            }

        } else {
            // Unknown actions return false, which Cordova reports to JavaScript as an invalid
            // action.
            return result;
        }

        return true;
    }

    /**
     * 
     * startWeb:启动Web(html5). <br/>
     * 
     * @param title
     * @param url
     * @return
     */
    public boolean startWeb(String title, String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(cordova.getActivity(), BrowserActivity.class);
            intent.setData(Uri.parse(url));
            cordova.getActivity().startActivity(intent);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 
     * startApp:启动应用(原生). <br/>
     * 
     * @param appName
     *            应用名称,用于下载时命名,
     * @param pack
     *            包名，指示本应用的包名
     * @param apkUrl
     *            本应用下载URL完整地址
     * @param userid
     *            用户名
     * @param token
     *            登录成功后的键值
     * @param safecode
     *            加密串
     */
    public boolean startApp(String appName, String pack, String apkUrl, String userid, String token, String safecode) {
        boolean result = false;
        try {
            PackageManager packageManager = cordova.getActivity().getPackageManager();
            // getLaunchIntentForPackage returns null for a package with no launch intent, so the
            // putExtra below throws and the catch block treats it as not installed.
            Intent intent = packageManager.getLaunchIntentForPackage(pack);
            // The safe code travels under the key "scode", not "safecode".
            intent.putExtra("userid", userid);
            intent.putExtra("token", token);
            intent.putExtra("scode", safecode);
            cordova.getActivity().startActivity(intent);
            result = true;
        } catch (Exception e) {
            // 1.apk应用未安装
            if (apkUrl != null && apkUrl.length() > 0 && apkUrl.startsWith("http")) {
                // Only URLs starting with "http" trigger a download, which starts at once with no
                // confirmation; result stays false.
                AppInstaller installer = new AppInstaller(cordova.getActivity());
                installer.setAppInfo(appName, apkUrl);
                installer.downLoadFile();// 直接下载安装
            }
            // 2.未提供有效的下载地址
            else {
                JSONObject ret = new JSONObject();
                try {
                    ret.put(KEY_RET_CODE, 3);
                    ret.put(KEY_RET_MSG, "没有安装相关应用");
                    callbackContext.error(ret);
                } catch (JSONException e1) {
                }
            }
        }
        return result;
    }
}
