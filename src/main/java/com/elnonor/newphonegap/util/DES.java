/*
 * Static helpers that encrypt and decrypt strings through IosEncryption.encode and decode with one
 * process-wide key. They return null instead of throwing when the call fails.
 */
package com.elnonor.newphonegap.util;

import com.tdxx.iphone.encryption.IosEncryption;

/**
 * 参数加密工具类: 调用方式:<br>
 * 编码:DES.getEncString(code); <br>
 * 解码:DES.getDesString(des);
 * 使用DES.setKey(key);重新设置密钥
 */
public class DES {

    /**
     * Shared by all callers; setKey replaces it for every later call in the process, including the
     * TdxxEncode plugin.
     */
    private static String key = "YOUR_DES_KEY";

    public static String getDesString(String des) {
        try {
            String decrypt=IosEncryption.decode(des,key);
            return decrypt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static void setKey(String newkey) {
        key = newkey;
    }

    public static String getEncString(String src) {
        try {
            String encrypt=IosEncryption.encode(src,key);
            return encrypt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints one encode result and one decode result for manual checking.
     */
    public static void main(String[] args) {
        String en = "{\"serviceId\":\"usrInfoImpl\",\"userId\":\"demo_user\",\"method\":\"queryFunctionListMobile\"}\";//{\"password\":\"YOUR_PASSWORD\",\"serviceId\":\"usrInfoImpl\",\"method\":\"mobileLogin\",\"userId\":\"demo_user\"}";

        System.out.println("encode:"+new DES().getEncString(en));
        String code = "8B0KNGkVFqbTmIm8ZdVell7Tji3dti1g/kFJSkKSxllKycTeHKmOCBxcwjG3 uyfVOD+AFhLxvUoKu6OqrXqt2R71HaE7y4aeCieAjSbeGHrOr5ijqCm5fg==";
        System.out.println("decode:" + new DES().getDesString(code));
    }
}
