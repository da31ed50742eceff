/*
 * Downloads an APK on a background thread and then opens the system package installer for it,
 * showing a non-cancelable progress dialog meanwhile. setAppInfo must run before start or
 * downLoadFile so that appUrl and apkPath are set. The worker posts progress messages and a final
 * message to a Handler made in the constructor, and that handler updates or closes the dialog and
 * installs the file only if it exists. Installing this app itself finishes the activity, and the
 * static startApp launches another app with typed extras or offers to download it.
 */
package com.elnonor.newphonegap.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 应用安装器
 *
 */
public class AppInstaller {

    public String appUrl;
    public String apkPath;
    public String appName;
    public String versionUrl;

    /**
     * Message codes for the handler's switch. Being final with constant initializers makes them
     * constant expressions, which case labels require.
     */
    final public int WHAT_DOWNLOAD_PROGRESS = 10006;
    final public int WHAT_DOWNLOAD_FINISH = 100007;

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed this installer, normally the UI thread.
     */
    public Handler handler;

    private OnAfterListener onAfterListener;

    public String apkDir = Environment.getExternalStorageDirectory()
            + "/";

    public void setOnAfterListener(OnAfterListener onAfterListener) {
        this.onAfterListener = onAfterListener;
    }

    public Activity activity;

    /**
     * 构造
     * @param act
     */
    public AppInstaller(final Activity act) {
        activity = act;
        apkDir += act.getPackageName() + "/";

        handler = getDefaultHandler();
    }

    /**
     * 设置应用信息
     */
    public void setAppInfo(String name, String url) {
        // URLs ending in ".apk" are treated as direct download links. Any other URL is stored as
        // versionUrl and clears appUrl, leaving apkPath as it was.
        appName = name;
        if (url.endsWith(".apk")) {
            initAppUrl(url);
        } else {
            versionUrl = url;
            appUrl = null;
        }
    }

    private void initAppUrl(String url) {
        appUrl = url;
        // File.getName keeps only the last path segment, so an appName of "x/demo" gives a file
        // named "demo.apk" inside apkDir.
        apkPath = apkDir + "/" + new File(appName + ".apk").getName();
    }

    /** 显示下载安装提示 */
    public void start() {
        if (activity == null)
            return;
        DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    downLoadFile();
                }
                dialog.dismiss();
            }
        };

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(appName + "安装提示：");
        adb.setMessage("您确定要下载并安装" + appName + "吗？");
        adb.setPositiveButton("确定", onclickListener);
        adb.show();
    }

    private ProgressDialog progressDialog;

    /** 下载 */
    public void downLoadFile() {
        if (activity == null)
            return;

        // The dialog is created once per installer and reused, so calling downLoadFile again shows
        // the same dialog rather than a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(appName + "下载");
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    HttpResponseValue util = new HttpResponseValue();
                    // The second argument is 30 * 60 * 1000 = 1,800,000. The listener fires on the
                    // worker thread, so updates go through handler instead of touching the dialog.
                    util.getFile(
                            appUrl,
                            30 * 60 * 1000,
                            apkPath,
                            new HttpResponseValue.OnDownLoadFileProgressChangedListener() {
                                @Override
                                public void onProgressChanged(int allsize,
                                                              int finishsize, String filePath) {
                                    Message msg = new Message();
                                    msg.what = WHAT_DOWNLOAD_PROGRESS;
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.appName = appName;
                                    appInfo.appSize = allsize;
                                    appInfo.progress = finishsize;
                                    appInfo.time = new Date().getTime();
                                    msg.obj = appInfo;
                                    handler.sendMessage(msg);
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (apkPath != null) {
                        // A failed download removes any partial file, which is how the handler
                        // later tells failure from success.
                        new File(apkPath).delete();
                    }
                }

                // 下载完成
                Message msg = new Message();
                // Sent on both success and failure; the handler decides the outcome by checking
                // whether apkPath exists.
                msg.what = WHAT_DOWNLOAD_FINISH;
                handler.sendMessage(msg);
            }

        };
        thread.start();

    }

    /** 将byte转化为M */
    public String toM(long b) {
        // Converts bytes to megabytes with two decimals, so 5,242,880 gives "5.00MB".
        // String.format uses the default locale, so the decimal separator can differ.
        double num = b * 1.0 / 1024 / 1024;
        return String.format("%.2fMB", num);
    }

    /**
     * 判断包名是否 是 应用的包
     */
    public boolean isCurrentApp(String appPath) {
        PackageManager pm = activity.getPackageManager();
        // Reads the package name from the archive file itself; a missing or unparsable file gives
        // null and so false.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(appPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo == null)
            return false;

        String packageName = packageInfo.applicationInfo.packageName;

        if (packageName != null
                && packageName.equalsIgnoreCase(activity.getPackageName())) {
            return true;
        }

        return false;
    }

    /**
     * 安装Apk
     *
     */
    void installApk() {
        if (activity == null)
            return;

        // Checked before the installer starts, because the activity is finished afterwards when
        // the APK replaces this app.
        boolean iscurrentApp = isCurrentApp(apkPath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(apkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // 安装自己，退出应用程序，让用户进行安装操作
        if (iscurrentApp) {
            activity.finish();
        }
    }

    public interface OnAfterListener {
        void onAfterInstalled();
    }

    public Handler getDefaultHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_DOWNLOAD_PROGRESS:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // Progress text changes only while the dialog is showing. The cast
                            // relies on the worker always attaching an AppInfo to this code.
                            AppInfo appInfo = (AppInfo) msg.obj;
                            progressDialog.setMessage("总大小：" + toM(appInfo.appSize)
                                    + "\n已下载：" + toM(appInfo.progress));
                        }
                        break;
                    case WHAT_DOWNLOAD_FINISH:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // 下载完成执行安装
                        if (apkPath == null || !new File(apkPath).exists()) {
                            Toast.makeText(activity, "应用下载失败!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            installApk();
                        }

                        break;
                }
            }
        };
    }

    /**
     * 应用信息
     */
    public static class AppInfo implements Serializable {
        private static final long serialVersionUID = -5044016411282401056L;

        public String appName;
        public int appSize;
        public int progress;
        public long time;

    }

    public static boolean startApp(Activity act, String appName, String pack, String apkUrl, Map<String, Object> params){
        try {
            PackageManager packageManager = act.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launch intent, and
            // the catch block treats the resulting failure as not installed.
            Intent intent = packageManager.getLaunchIntentForPackage(pack);
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // Boxed numbers are tested before Serializable, which they also implement, so
                    // they go in as typed numeric extras. A null value matches no branch and is
                    // stored as the string "null".
                    if (value instanceof Integer) {
                        intent.putExtra(entry.getKey(), (Integer) entry.getValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(entry.getKey(), (Double) entry.getValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(entry.getKey(), (Long) entry.getValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(entry.getKey(), (Float) entry.getValue());
                    } else if (value instanceof Serializable) {
                        intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                    } else if (value instanceof Parcelable) {
                        intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
                    } else if (value instanceof String) {
                        intent.putExtra(entry.getKey(), (String) entry.getValue());
                    } else {
                        intent.putExtra(entry.getKey(), entry.getValue() + "");
                    }
                }
            }

            act.startActivity(intent);
            return true;
        } catch (Exception e) {
            // apk应用未安装且有下载地址时提示安装
            if (apkUrl != null && apkUrl.length() > 0 && apkUrl.startsWith("http")) {
                // The download starts only after the user confirms, and the method returns false
                // whether or not the prompt is shown.
                AlertDialog.Builder adb = new AlertDialog.Builder(act);
                adb.setTitle("安装提示：");
                adb.setMessage("您确认要安装示例商城APP吗！");
                adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built on act inside the click handler, so its Handler is created on the
                        // thread that delivers the click.
                        AppInstaller installer = new AppInstaller(act);
                        installer.setAppInfo(appName, apkUrl);
                        installer.downLoadFile();// 直接下载安装
                    }
                });
                adb.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.show();
            }
            return false;
        }
    }
}
