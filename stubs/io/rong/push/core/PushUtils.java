/*
 * Stand-in for the push SDK (FCMPush's host, its maker's own SDK): whether Google Play services
 * is on the device.
 */
package io.rong.push.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushUtils {
    /** Google Play services' result code for "not installed". */
    public static final int SERVICE_MISSING = 1;

    /** 0 when Google Play services (com.google.android.gms) is installed, else SERVICE_MISSING. */
    public static long checkPlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
