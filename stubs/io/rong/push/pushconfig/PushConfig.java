/*
 * Stand-in for the push SDK (FCMPush's host, its maker's own SDK): the push settings, which
 * FCMPush only passes on.
 */
package io.rong.push.pushconfig;

public class PushConfig {
}
