/*
 * Stand-in for the push SDK (FCMPush's host, its maker's own SDK): reads the token of one push
 * type out of the value that PushCacheHelper keeps ("pushTypeName|token").
 */
package io.rong.push.pushconfig;

import io.rong.push.PushType;

public class PushConfigCenter {
    public static String getToken(String cached, PushType type) {
        String prefix = type.getName() + "|";
        return cached != null && cached.startsWith(prefix) ? cached.substring(prefix.length()) : "";
    }
}
