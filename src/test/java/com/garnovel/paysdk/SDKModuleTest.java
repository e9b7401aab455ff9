/*
 * Runs each pay SDK job twice, once through the uni-app module and once through LocalSDKModule's
 * static form. It checks the answers, the loaded URL and the JavaScript each job sends. Answers
 * are compared step by step with assertAnswers, which clears them. SDK configuration lives in
 * static state that only forgetConfig resets, so each loop round builds on what earlier calls set.
 */
package com.garnovel.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnovel.paysdk.sdk.WebSDKActivity;
import com.garnovel.paysdk.sdk.ZtoPayWebviewJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The pay SDK's jobs, each from both starts: the uni-app module and the native LocalSDKModule. */
@RunWith(RobolectricTestRunner.class)
public class SDKModuleTest extends PayTestBase {
    @Test
    public void initModulesAnswersByEnv() throws Exception {
        for (boolean local : new boolean[] {false, true}) {
            call(local, "initModules", json("{\"env\":1}"));
            assertAnswers("[" + SUCCESS + "]");
            // env 3 gets two answers for one call, a missing-parameter answer and then success,
            // and the list is compared in that order.
            call(local, "initModules", json("{\"env\":3}"));
            assertAnswers("[" + NO_PARAM + "," + SUCCESS + "]");
            // Null data is answered with the business error, not the missing-parameter one.
            call(local, "initModules", null);
            assertAnswers("[" + BUSINESS + "]");
        }
    }

    @Test
    public void openPageLoadsTheEnvPageAndAnswersOnce() throws Exception {
        for (boolean local : new boolean[] {false, true}) {
            // Clearing the config makes openPage see a never-initialised SDK. It then answers with
            // the missing-parameter error and opens no page.
            forgetConfig();
            call(local, "openPage", json("{\"pageName\":\"bindCard\"}"));
            assertAnswers("[" + NO_PARAM + "]");
            call(local, "initModules", json("{\"env\":1,\"appId\":\"a1\"}"));
            // Drops initModules' own answer so only openPage's answers are checked.
            results.clear();
            call(local, "openPage", json("{\"pageName\":\"bindCard\",\"userId\":\"u1\"}"));
            WebSDKActivity web = openedPage();
            ShadowWebView shadow = shadowOf(web.wbRoot);
            assertEquals(SIT, shadow.getLastLoadedUrl());
            assertTrue(shadow.getLastEvaluatedJavascript().contains("window.ztosdk = {"));
            // Running the evaluate callback makes the page send the job: the page name and the
            // whole request data as an escaped JSON string.
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
            assertEquals("javaScript:window._nativeZtoSDK.call(\"bindCard\",\"{\\\"pageName\\\":\\\"bindCard\\\",\\\"userId\\\":\\\"u1\\\"}\")",
                    shadow.getLastEvaluatedJavascript());
            ZtoPayWebviewJsBridge bridge = (ZtoPayWebviewJsBridge) shadow.getJavascriptInterface("nativeInvokeZtopay");
            // Only the first result message is passed to the caller. A second result for the same
            // job is not answered again.
            bridge.postMessage("{\"method\":\"bindResult\",\"data\":{\"status\":\"ok\"}}");
            bridge.postMessage("{\"method\":\"bindResult\",\"data\":{\"status\":\"again\"}}");
            assertAnswers("[{\"status\":\"ok\"}]");
            // Data without pageName is answered with the business error.
            call(local, "openPage", json("{}"));
            assertAnswers("[" + BUSINESS + "]");
        }
    }

    @Test
    public void toPayOpensTheCashier() throws Exception {
        for (boolean local : new boolean[] {false, true}) {
            call(local, "initModules", json("{\"env\":0}"));
            results.clear();
            call(local, "toPay", json("{\"orderNo\":\"o1\"}"));
            ShadowWebView shadow = shadowOf(openedPage().wbRoot);
            // env 0 loads the host without the sit- prefix that env 1 uses.
            assertEquals("https://open.pay-provider.example/web-plugin/pages/entry/index", shadow.getLastLoadedUrl());
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
            // toPay reaches the page as openCashier carrying the order data.
            assertEquals("javaScript:window._nativeZtoSDK.call(\"openCashier\",\"{\\\"orderNo\\\":\\\"o1\\\"}\")",
                    shadow.getLastEvaluatedJavascript());
        }
    }

    @Test
    public void closeZtopayFinishesThePayPage() throws Exception {
        for (boolean local : new boolean[] {false, true}) {
            call(local, "initModules", json("{\"env\":1}"));
            call(local, "openPage", json("{\"pageName\":\"p\"}"));
            WebSDKActivity web = openedPage();
            call(local, "closeZtopay", null);
            // Idling first means a close that the SDK posts to the main thread is counted too.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(web.isFinishing());
            // Destroying the page means no pay page is open when the next close is asked for.
            destroyPages();
            call(local, "closeZtopay", null);
            call(local, "openPage", json("{\"pageName\":\"p\"}"));
            web = openedPage();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("a close asked for with no page open leaves the next page open", web.isFinishing());
            destroyPages();
        }
    }
}
