/*
 * App facts from the package manager: its label and versionName.
 */
package com.tordenix.rum.android.sdk.a1;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    public static String getLabel(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** versionName, or null when the package is not found. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
