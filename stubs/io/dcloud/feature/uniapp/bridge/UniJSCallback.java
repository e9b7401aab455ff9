/*
 * Stand-in for the uni-app runtime (the host program, not served by a registry): the JavaScript
 * callback that a module method answers through.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers the page once; the callback is released after it. */
    void invoke(Object data);

    /** Answers the page and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
