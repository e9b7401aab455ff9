package com.garnovel.paysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovel.paysdk.sdk.LocalJSCallback;
import com.garnovel.paysdk.sdk.SDKUtils;
import com.garnovel.paysdk.sdk.WebSDKActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** A host page, both starts of the pay SDK, and the pay pages they open (destroyed after each test). */
public abstract class PayTestBase {
    /**
     * The page loaded for env 1.
     */
    static final String SIT = "https://sit-open.pay-provider.example/web-plugin/pages/entry/index";
    /**
     * Answers the SDK gives, compared as parsed JSON so key order does not matter.
     */
    static final String NO_PARAM = "{\"bizCode\":\"000001\",\"code\":1,\"msg\":\"参数不存在\"}";
    static final String BUSINESS = "{\"bizCode\":\"20030000\",\"code\":1,\"msg\":\"业务异常\"}";
    static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";

    final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    final List<Object> results = new ArrayList<>();
    /**
     * Pages opened by openedPage, destroyed after each test.
     */
    final List<ActivityController<WebSDKActivity>> pages = new ArrayList<>();

    /** A page left open would still observe SDKUtils.mClose in the next test. */
    @After
    public void destroyPages() {
        for (ActivityController<WebSDKActivity> controller : pages) controller.destroy();
        pages.clear();
    }

    /** Calls a job as the uni-app runtime does (local false) or as a native caller does (local true). */
    void call(boolean local, String method, JSONObject data) throws Exception {
        // closeZtopay takes neither data nor callback. Natively it is static with the page; from
        // uni-app it is called on a fresh module.
        if (method.equals("closeZtopay")) {
            if (local) LocalSDKModule.closeZtopay(page); else new SDKModule().closeZtopay();
        } else if (local) {
            // Both starts collect answers in results, so the same assertions serve both.
            LocalJSCallback callback = results::add;
            LocalSDKModule.class.getMethod(method, Activity.class, JSONObject.class, LocalJSCallback.class)
                    .invoke(null, page, data, callback);
        } else {
            SDKModule module = new SDKModule();
            // A fresh module per call, so only static SDK state carries between calls.
            module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(page);
            SDKModule.class.getMethod(method, JSONObject.class, UniJSCallback.class).invoke(module, data, new UniJSCallback() {
                public void invoke(Object data) { results.add(data); }
                public void invokeAndKeepAlive(Object data) { results.add(data); }
            });
        }
    }

    /** Checks what the caller was answered since the last check, and forgets it. */
    void assertAnswers(String expected) {
        // Answers must match in number and in order.
        assertEquals(JSON.parseArray(expected), results);
        results.clear();
    }

    static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** Resets the SDK to "never initialised", as in a new process. */
    static void forgetConfig() throws Exception {
        // Null in mConfig is the never-initialised state.
        java.lang.reflect.Field config = SDKUtils.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    /** Starts the page that the job opened, as Android would, and loads it as a browser would. */
    WebSDKActivity openedPage() {
        // Takes the next start only, so each opened page is read once, in order.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSDKActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebSDKActivity> controller = Robolectric.buildActivity(WebSDKActivity.class, intent).setup();
        pages.add(controller);
        WebSDKActivity web = controller.get();
        ShadowWebView shadow = shadowOf(web.wbRoot);
        // Robolectric loads nothing, so onPageFinished is called by hand with the last loaded URL.
        // That is when the pay page injects its script.
        shadow.getWebViewClient().onPageFinished(web.wbRoot, shadow.getLastLoadedUrl());
        return web;
    }
}
