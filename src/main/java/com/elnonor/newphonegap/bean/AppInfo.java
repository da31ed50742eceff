/*
 * Holds fields only, with no behaviour; webApp starts true, and every other field starts null.
 */
package com.elnonor.newphonegap.bean;

/**
 * 定义一个应用程序信息的实体类。
 *
 */
public class AppInfo {

    public String name;
    public String pkg;
    public String apkUrl;
    public String webUrl;
    public String posterUrl;
    public boolean webApp = true;
    public String safeCode;
}
