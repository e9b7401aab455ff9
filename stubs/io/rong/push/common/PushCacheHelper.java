/*
 * Stand-in for the push SDK (FCMPush's host, its maker's own SDK): keeps the last token received,
 * with its push type, in the app's SharedPreferences.
 */
package io.rong.push.common;

import android.content.Context;
import android.content.SharedPreferences;

import io.rong.push.PushType;

public class PushCacheHelper {
    private static final PushCacheHelper INSTANCE = new PushCacheHelper();
    private static final String KEY_TOKEN = "push_token";

    public static PushCacheHelper getInstance() {
        return INSTANCE;
    }

    public void saveToken(Context context, PushType type, String token) {
        preferences(context).edit().putString(KEY_TOKEN, type.getName() + "|" + token).apply();
    }

    /** "pushTypeName|token", or "" when none is kept. */
    public String getToken(Context context) {
        return preferences(context).getString(KEY_TOKEN, "");
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("push_cache", Context.MODE_PRIVATE);
    }
}
