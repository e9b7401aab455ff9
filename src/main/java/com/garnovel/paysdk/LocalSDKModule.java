/*
 * Bridges script calls to the SDKUtils singleton, with the host Activity passed in explicitly
 * rather than taken from a uni-app module. Each entry point moves onto the Activity's UI thread
 * and sends the fastjson JSONObject arguments to SDKUtils as a JSON string. It then hands each
 * string result back to the LocalJSCallback as a parsed JSONObject. Any Throwable along the way
 * becomes an error response through LocalSDKBaseResponseBean instead of propagating. A null
 * Activity makes a call do nothing, and no callback is ever invoked.
 */
package com.garnovel.paysdk;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovel.paysdk.sdk.LocalJSCallback;
import com.garnovel.paysdk.sdk.LocalSDKBaseResponseBean;
import com.garnovel.paysdk.sdk.SDKUtils;

public class LocalSDKModule {

    public static void initModules(final Activity activity, final JSONObject data, final LocalJSCallback callback) {
        if (activity != null) {
            // The work runs later on the UI thread, so this method returns before any callback
            // fires; data and callback are captured and must stay usable until then.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("zzd", "result : 2");
                    Log.i("zzd", "result : 3");
                    try {
                        // A null data throws here inside the try, so it ends in an error callback
                        // rather than a crash.
                        String json = data.toJSONString();
                        // The same input is parsed into a SDKUtils.ZtoPaySDKConfig model and also
                        // kept as its raw JSON string, and SDKUtils receives both forms.
                        SDKUtils.ZtoPaySDKConfig model = JSON.parseObject(json, SDKUtils.ZtoPaySDKConfig.class);
                        SDKUtils.INSTANCE.initModules(model, json, new SDKUtils.CallBack() {
                            @Override
                            public void callback(String result) {
                                try {
                                    // SDKUtils results arrive as strings; if one is not JSON
                                    // object text, parsing throws and the caller gets the error
                                    // response instead.
                                    callback.invoke(JSON.parseObject(result));
                                } catch (Throwable e) {
                                    LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                                }
                            }
                        });
                        // Success is reported as soon as SDKUtils.initModules returns, not when
                        // its own callback fires, so the same callback may first receive this
                        // empty bean and later the SDK's result.
                        LocalSDKBaseResponseBean.callbackSuccess(callback, new LocalSDKBaseResponseBean());
                    } catch (Throwable e) {
                        LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                    }
                }
            });
        }
    }

    public static void openPage(final Activity context, final JSONObject data, final LocalJSCallback callback) {
        if (context != null) {
            Log.i("zzd", "result : 2");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getString yields null when pageName is absent, and that null is passed
                        // on to SDKUtils together with the whole data object as JSON.
                        String pageName = data.getString("pageName");
                        SDKUtils.INSTANCE.openPage(context, pageName, data.toJSONString(), new SDKUtils.CallBack() {
                            @Override
                            public void callback(String result) {
                                try {
                                    callback.invoke(JSON.parseObject(result));
                                } catch (Throwable e) {
                                    LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                                }
                            }
                        });
                    } catch (Throwable e) {
                        LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                    }
                }
            });
        }
    }

    public static void toPay(final Activity context, final JSONObject data, final LocalJSCallback callback) {
        if (context != null) {
            Log.i("zzd", "result : 2");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike initModules, no success is sent here: the caller hears back only
                        // through the SDKUtils callback or the error path.
                        SDKUtils.INSTANCE.toPay(context, data.toJSONString(), new SDKUtils.CallBack() {
                            @Override
                            public void callback(String result) {
                                try {
                                    callback.invoke(JSON.parseObject(result));
                                } catch (Throwable e) {
                                    LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                                }
                            }
                        });
                    } catch (Throwable e) {
                        LocalSDKBaseResponseBean.callbackErrorLive(callback, "业务异常");
                    }
                }
            });
        }
    }

    public static void closeZtopay(Activity activity) {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure while closing is swallowed, and there is no callback to
                        // report it.
                        SDKUtils.INSTANCE.toClose();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * Data goes through toJSObj first, so a null data reaches the callback as an empty JSONObject.
     */
    public static void callback(LocalJSCallback callback, Object data) {
        callback.invoke(toJSObj(data));
    }


    public static JSONObject toJSObj(Object o) {
        if (o == null) {
            return new JSONObject();
        }
        // JSON.toJSON turns a bean or map into a JSONObject; an object that serializes to an array
        // or a plain value would make this cast throw ClassCastException.
        return (JSONObject) JSON.toJSON(o);
    }
}
