/*
 * Stand-in for the push SDK's log (FCMPush's host, its maker's own SDK): writes each record to
 * android.util.Log as "key=value" pairs.
 */
package io.rong.common.fwlog;

import android.util.Log;

public class FwLog {
    public enum LogTag {
        L_PUSH_CONFIG_REGISTER_T, L_PUSH_CONFIG_REGISTER_R, L_PUSH_CONFIG_S
    }

    public static Params param(String key, Object value) {
        return new Params().add(key, value);
    }

    public static void info(LogTag tag, Params params) {
        Log.i(tag.name(), params.text.toString());
    }

    public static class Params {
        private final StringBuilder text = new StringBuilder();

        public Params add(String key, Object value) {
            text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(value);
            return this;
        }
    }
}
