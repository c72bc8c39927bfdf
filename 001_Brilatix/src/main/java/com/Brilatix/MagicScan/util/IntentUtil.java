/*
 * Static helpers that check whether a package is installed, launch an activity in another app
 * found by action and package, and pass an APK file to the system installer.
 */
package com.Brilatix.MagicScan.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class IntentUtil {

    /**
     * 判断包名是否解析正确并且存在
     *
     * @param context 安卓上下文
     * @param pkgName 目标包名
     * @return becoming true while target package exists
     */
    public static boolean isPkgResolved(Context context, String pkgName) {
        boolean flag = false;
        // A null or empty name returns false without asking the PackageManager.
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            // Flags 0 only tests for presence. NameNotFoundException means the package is not
            // installed, and flag stays false.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            // in case the target package does not exist
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 调用外部App中Activity。
     *
     * @param actionName   Intent Action
     * @param packageName  目标包名
     * @param activityName 目标Activity的完整类名
     * @param context      安卓上下文
     * @param bundle       进行传参，直接封装到Bundle中
     */
    public static void startActivityFromOther(String actionName, String packageName, String activityName, Context context, Bundle bundle) {
        try {
            // This lookup serves as an existence check: a missing package throws, and nothing is
            // launched.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(actionName);
            intent.setPackage(packageName);

            // Resolution uses only the action limited to the package, and only the first match is
            // started.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            Iterator<ResolveInfo> iterator = infos.iterator();
            ResolveInfo rInfo = iterator.hasNext() ? iterator.next() : null;

            if (rInfo != null) {
                String pName = rInfo.activityInfo.packageName;
                String className = rInfo.activityInfo.name;
                ComponentName componentName = new ComponentName(pName,className);
                intent.setComponent(componentName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路径安装apk
     *
     * @param apkPath 安装包路径
     * @param context 安卓上下文
     */
    public static  void installApk(String apkPath, Context context) {
        Uri uri = Uri.parse("file://"+apkPath);
        installApk(uri,context);
    }
    /**
     * 根据本地路径的Uri安装apk
     * @param apkUri apk的本地Uri
     * @param context 安卓上下文
     */
    public static void installApk(Uri apkUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
