/*
 * Returns the installed package's versionCode, or 0 when the package manager cannot find the app's
 * own package name.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取当前安装包的版本号
 */
public class APKVersionCodeUtils {

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
