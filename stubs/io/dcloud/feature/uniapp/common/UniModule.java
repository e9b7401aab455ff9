/*
 * Stand-in for the uni-app runtime (the host program, not served by a registry): the base of a
 * module. The runtime creates the module, sets both instance fields to the page's instance and
 * forwards the page's activity results to onActivityResult.
 */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
