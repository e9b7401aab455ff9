/*
 * Receives a single JSON result built by LocalSDKBaseResponseBean's callback helpers.
 */
package com.garnovel.paysdk.sdk;

import com.alibaba.fastjson.JSONObject;

public interface LocalJSCallback {

    void invoke(JSONObject jsonObject);
}
