/*
 * Stand-in for the uni-app runtime (the host program, not served by a registry): the page
 * instance that the runtime sets on each module; its context is the page's Activity.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
