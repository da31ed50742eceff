/*
 * Cordova plugin that exposes DES.getEncString and DES.getDesString to JavaScript as the "encode"
 * and "decode" actions, taking the text as the first argument. DES returns null when its
 * underlying call throws, and that null becomes an error callback. Otherwise the output is
 * returned as {"result": value}.
 */
package com.elnonor.newphonegap.plus;

import com.elnonor.newphonegap.util.DES;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: TdxxEncode 
 * <br/>Description: 加密解密插件
 */
public class TdxxEncode extends CordovaPlugin {

    /**
     * Both actions answer under the same key, "result".
     */
    private static final String KEY_ENCODE_RESULT = "result";
    private static final String KEY_DECODE_RESULT = "result";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean result = true;
        JSONObject obj = new JSONObject();

        if ("encode".equals(action)) {
            String src = args.optString(0);
            if (null == src) {
                callbackContext.error("缺少参数");
            } else {
                String des = encode(src);
                if (null == des) {
                    callbackContext.error("加密错误");
                } else {
                    obj.put(KEY_ENCODE_RESULT, des);
                    callbackContext.success(obj);
                }
            }

        } else if ("decode".equals(action)) {
            String src = args.optString(0);
            if (null == src) {
                callbackContext.error("缺少参数");
            } else {
                String des = decode(src);
                if (null == des) {
                    callbackContext.error("加密错误");
                } else {
                    obj.put(KEY_DECODE_RESULT, des);
                    callbackContext.success(obj);
                }
            }
        } else {
            // Returning false makes Cordova report the action as invalid.
            result = false;
        }

        return result;
    }

    /**
     * 
     * encode:加密. <br/>
     * 
     * @param src
     *            待加密的字符串
     * @return
     */
    public String encode(String src) {
        String result = null;
        // DES keeps its key in a static field, so the result depends on whatever key DES.setKey
        // last installed for every DES caller in the process.
        DES des = new DES();
        result = des.getEncString(src);
        return result;
    }

    /**
     * 
     * decode:解密. <br/>
     * 
     * @param des
     *            待解密的字符串（加密后的结果）
     * @return
     */
    public String decode(String des) {
        String result = null;
        // Any exception inside DES arrives here as null, which execute turns into an error
        // callback.
        DES ds = new DES();
        result = ds.getDesString(des);
        return result;
    }
}
