/*
 * Stand-in for the push SDK's PushManager (FCMPush's host, its maker's own SDK): it loads the
 * push plug-ins and receives their tokens and errors. A token is kept through PushCacheHelper;
 * the last token and the last error are kept for the host to read.
 */
package io.rong.push;

import android.content.Context;

import io.rong.push.common.PushCacheHelper;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String lastToken;
    private String lastError;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType type, String token, String extra, boolean isFromPlugin) {
        PushCacheHelper.getInstance().saveToken(context, type, token);
        lastToken = type.getName() + ":" + token;
    }

    public void onGetTokenError(PushType type, long code, String message) {
        lastError = type.getName() + " " + code + " " + message;
    }

    /** "pushTypeName:token", or null before any token came. */
    public String getLastToken() {
        return lastToken;
    }

    /** "pushTypeName code message", or null before any error came. */
    public String getLastError() {
        return lastError;
    }
}
