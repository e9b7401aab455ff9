/*
 * Builds a code, bizCode and msg response and delivers it to a
 * LocalSDKBaseResponseBean-independent LocalJSCallback as a fastjson JSONObject. The success
 * helpers overwrite code and msg on the caller's own bean, while the error helper builds a fresh
 * bean. In this class the Live variants end in the same invoke call as the plain ones.
 */
package com.garnovel.paysdk.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LocalSDKBaseResponseBean {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_ERROR = 1;


    public int code;
    public String bizCode;

    public String msg;

    public static LocalSDKBaseResponseBean getError(String msg) {
        LocalSDKBaseResponseBean error = new LocalSDKBaseResponseBean();
        error.code = TYPE_ERROR;
        error.bizCode = "20030000";
        error.msg = msg;
        return error;
    }


    /**
     * A null object yields an empty JSONObject that carries no code. Otherwise fastjson maps the
     * object's public fields. A value that does not convert to a JSON object makes the cast throw.
     */
    public static JSONObject toJSObj(Object object) {
        if (object == null) {

            return new JSONObject();
        }


        return (JSONObject) JSON.toJSON(object);
    }

    public static void callbackSuccess(LocalJSCallback invoke, LocalSDKBaseResponseBean result) {
        if (result != null) {
            result.code = TYPE_SUCCESS;
            result.msg = "success";
        }

        callback(invoke, toJSObj(result));
    }

    public static void callbackErrorLive(LocalJSCallback invoke, String error) {
        callbackLive(invoke, toJSObj(LocalSDKBaseResponseBean.getError(error)));
    }

    public static void callbackSuccessLive(LocalJSCallback invokeAndKeepAlive, LocalSDKBaseResponseBean result) {
        if (result != null) {
            result.code = TYPE_SUCCESS;
            result.msg = "success";
        }
        callbackLive(invokeAndKeepAlive, toJSObj(result));
    }

    /**
     * The argument goes through toJSObj again, so callers may pass either a bean or an already
     * built JSONObject.
     */
    public static void callback(LocalJSCallback invoke, Object object) {
        invoke.invoke(toJSObj(object));
    }

    public static void callbackLive(LocalJSCallback invokeAndKeepAlive, Object object) {
        invokeAndKeepAlive.invoke(toJSObj(object));
    }
}
