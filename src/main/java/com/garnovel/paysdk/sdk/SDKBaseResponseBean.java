/*
 * Has the same response shape and helpers as the local variant, but delivers results to a uni-app
 * UniJSCallback. callbackLive uses invokeAndKeepAlive, which leaves the JavaScript callback usable
 * for later results. callback uses plain invoke for a single reply.
 */
package com.garnovel.paysdk.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class SDKBaseResponseBean {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_ERROR = 1;


    public int code;
    public String bizCode;

    public String msg;

    /**
     * Every error carries code 1, the fixed bizCode 20030000, and the caller's text as msg.
     */
    public static SDKBaseResponseBean getError(String msg) {
        SDKBaseResponseBean error = new SDKBaseResponseBean();
        error.code = TYPE_ERROR;
        error.bizCode = "20030000";
        error.msg = msg;
        return error;
    }


    public static JSONObject toJSObj(Object object) {
        if (object == null) {

            return new JSONObject();
        }


        return (JSONObject) JSON.toJSON(object);
    }

    /**
     * Changes result in place to code 0 and msg "success" before converting it. A null result is
     * sent as an empty object.
     */
    public static void callbackSuccess(UniJSCallback invoke, SDKBaseResponseBean result) {
        if (result != null) {
            result.code = TYPE_SUCCESS;
            result.msg = "success";
        }

        callback(invoke, toJSObj(result));
    }

    /**
     * Error results go through the keep-alive path, so the JavaScript callback can still receive
     * later messages.
     */
    public static void callbackErrorLive(UniJSCallback invoke, String error) {
        callbackLive(invoke, toJSObj(SDKBaseResponseBean.getError(error)));
    }

    public static void callbackSuccessLive(UniJSCallback invokeAndKeepAlive, SDKBaseResponseBean result) {
        if (result != null) {
            result.code = TYPE_SUCCESS;
            result.msg = "success";
        }
        callbackLive(invokeAndKeepAlive, toJSObj(result));
    }

    public static void callback(UniJSCallback invoke, Object object) {
        invoke.invoke(toJSObj(object));
    }

    public static void callbackLive(UniJSCallback invokeAndKeepAlive, Object object) {
        invokeAndKeepAlive.invokeAndKeepAlive(toJSObj(object));
    }
}
