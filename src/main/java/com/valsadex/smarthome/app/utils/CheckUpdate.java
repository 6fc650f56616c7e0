/*
 * Stores the installed version name and the latest published version in MyApplication, sets the
 * new-version flag, and shows a toast when an update exists. Versions are compared segment by
 * segment as numbers.
 */
package com.valsadex.smarthome.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.pgyersdk.update.PgyUpdateManager;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;

/**
 * 检查更新
 */
public class CheckUpdate {

    public static void checkUpdata(Context context) {
        //本地版本号
        String ver = "";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().setVer(ver);
        //蒲公英最新版本号
        String latest = PgyUpdateManager.getLatestVersion();
        MyApplication.getInstance().setVer_name(latest);
        // A null latest version means no update.
        boolean newVersion = latest != null && isNewer(latest, ver);
        MyApplication.getInstance().setNewVersion(newVersion);
        if (newVersion) {
            Toast.makeText(context, context.getString(R.string.new_version, latest), Toast.LENGTH_LONG).show();
        }
    }

    //逐段比较版本号数字，如1.10 > 1.9
    private static boolean isNewer(String latest, String local) {
        String[] a = latest.split("\\.");
        String[] b = local == null ? new String[0] : local.split("\\.");
        // The shorter version is padded with zeros, so 1.2 against 1.2.0 compares equal and
        // returns false; 2.0 against 1.9 stops at the first segment because 2 > 1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toNumber(a[i]) : 0;
            int y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        // Non-digits are stripped within a segment, so 3beta becomes 3 and a segment of letters
        // only becomes 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
