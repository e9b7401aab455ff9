/*
 * Exposes the same four SDKUtils operations as uni-app module methods callable from script, taking
 * the context from mUniSDKInstance instead of a passed-in Activity. Because the UniJSMethod
 * annotation sets uiThread, the framework calls each method on the UI thread, so no explicit
 * thread hop is needed. Arguments go to SDKUtils as JSON strings. String results come back parsed
 * into JSONObjects for the UniJSCallback, and Throwables become error responses through
 * SDKBaseResponseBean. The three calls that take a callback do nothing, and never invoke it, when
 * the instance context is not an Activity.
 */
package com.garnovel.paysdk;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovel.paysdk.sdk.SDKBaseResponseBean;
import com.garnovel.paysdk.sdk.SDKUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SDKModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void initModules(JSONObject data, final UniJSCallback callback) {
        Log.i("zzd", "result : 1 : " + mUniSDKInstance.getContext());
        // The instanceof test also fails for a null context, so only an Activity host goes on.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Log.i("zzd", "result : 2");
            Log.i("zzd", "result : 3");
            try {
                String json = data.toJSONString();
                // The config is parsed into a SDKUtils.ZtoPaySDKConfig model, and the raw string
                // is passed as well, so SDKUtils gets both forms of one input.
                SDKUtils.ZtoPaySDKConfig model = JSON.parseObject(json, SDKUtils.ZtoPaySDKConfig.class);
                SDKUtils.INSTANCE.initModules(model, json, new SDKUtils.CallBack() {
                    @Override
                    public void callback(String result) {
                        try {
                            callback.invoke(JSON.parseObject(result));
                        } catch (Throwable e) {
                            SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                        }
                    }
                });
                // This is reported right after SDKUtils.initModules returns, so the callback may
                // get this empty success and later the SDK's own result.
                SDKBaseResponseBean.callbackSuccess(callback, new SDKBaseResponseBean());
            } catch (Throwable e) {
                SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void openPage(JSONObject data, final UniJSCallback callback) {
        Log.i("zzd", "result : 1 : " + mUniSDKInstance.getContext());
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Log.i("zzd", "result : 2");
            try {
                // An absent pageName becomes null and is passed through unchanged.
                String pageName = data.getString("pageName");
                SDKUtils.INSTANCE.openPage(mUniSDKInstance.getContext(), pageName, data.toJSONString(), new SDKUtils.CallBack() {
                    @Override
                    public void callback(String result) {
                        try {
                            // Each SDK result string must be JSON object text; otherwise parsing
                            // throws and the error response is sent instead.
                            callback.invoke(JSON.parseObject(result));
                        } catch (Throwable e) {
                            SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                        }
                    }
                });
            } catch (Throwable e) {
                SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void toPay(JSONObject data, final UniJSCallback callback) {
        Log.i("zzd", "result : 1 : " + mUniSDKInstance.getContext());
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Log.i("zzd", "result : 2");
            try {
                // No immediate success is sent here; the caller hears back only through SDKUtils
                // or the error path.
                SDKUtils.INSTANCE.toPay(mUniSDKInstance.getContext(), data.toJSONString(), new SDKUtils.CallBack() {
                    @Override
                    public void callback(String result) {
                        try {
                            callback.invoke(JSON.parseObject(result));
                        } catch (Throwable e) {
                            SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                        }
                    }
                });
            } catch (Throwable e) {
                SDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void closeZtopay() {
        // Unlike the other methods, this one has no context check and no callback, and any failure
        // is discarded.
        try {
            SDKUtils.INSTANCE.toClose();
        } catch (Throwable e) {
        }
    }

    /**
     * Null data is sent through toJSObj as an empty JSONObject.
     */
    public static void callback(UniJSCallback callback, Object data) {
        callback.invoke(toJSObj(data));
    }


    public static JSONObject toJSObj(Object o) {
        if (o == null) {
            return new JSONObject();
        }
        // A non-null object must serialize to a JSON object; an array or a plain value would make
        // this cast throw ClassCastException.
        return (JSONObject) JSON.toJSON(o);
    }
}
