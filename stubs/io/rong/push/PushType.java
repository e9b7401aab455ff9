/*
 * Stand-in for the push SDK (FCMPush's host, its maker's own SDK): the push channels.
 */
package io.rong.push;

public enum PushType {
    /**
     * Only the FCM channel is defined in this stub; the SDK's own PushType also lists other
     * vendors' push channels.
     */
    GOOGLE_FCM("FCM");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
