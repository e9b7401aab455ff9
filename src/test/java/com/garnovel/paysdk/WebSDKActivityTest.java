/*
 * Opens a pay page through the uni-app start with env 1 and drives it as its web content, the
 * system and the user would. That covers bridge messages, file chooser requests, permission
 * results, title and progress callbacks, and toasts. Results from other screens are fed back
 * through the Activity shadow's receiveResult. Answers to the file chooser land in chosen and
 * answeredOn. Started screens are read from the page's shadow in start order, so each test reads
 * them right after the action that starts them.
 */
package com.garnovel.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovel.paysdk.sdk.ToastUtils;
import com.garnovel.paysdk.sdk.WebSDKActivity;
import com.garnovel.paysdk.sdk.ZtoPayWebviewJsBridge;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the pay page does with the page's messages, file requests, camera, title and progress. */
@RunWith(RobolectricTestRunner.class)
public class WebSDKActivityTest extends PayTestBase {
    /**
     * The answer a caller gets when the user leaves a first page with back.
     */
    static final String CANCELLED = "{\"bizCode\":\"20010000\",\"code\":1,\"msg\":\"用户已取消\"}";

    /**
     * Permissions granted on this application's shadow apply to the page, which runs in it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * What the page passed to the file chooser callback. It stays null until the page answers.
     */
    final AtomicReference<Uri[]> chosen = new AtomicReference<>();
    /**
     * The thread the chooser answer arrived on, compared with the main thread in the camera test.
     */
    final AtomicReference<Thread> answeredOn = new AtomicReference<>();

    /**
     * Initialises with env 1, opens page "p" and drops the init answer, so a test sees only what
     * the page itself answers. Each call adds another page to pages.
     */
    WebSDKActivity open() throws Exception {
        call(false, "initModules", json("{\"env\":1}"));
        call(false, "openPage", json("{\"pageName\":\"p\"}"));
        results.clear();
        return openedPage();
    }

    /**
     * Sends a message as the web content would, through the JavaScript interface the page
     * registered as nativeInvokeZtopay.
     */
    static void post(WebSDKActivity web, String message) {
        ((ZtoPayWebviewJsBridge) shadowOf(web.wbRoot).getJavascriptInterface("nativeInvokeZtopay")).postMessage(message);
    }

    /**
     * Asks the page for a file as a file input would: one accepted type, open mode, and capture on
     * or off.
     */
    void chooseFile(WebSDKActivity web, String type, boolean capture) {
        shadowOf(web.wbRoot).getWebChromeClient().onShowFileChooser(web.wbRoot, uris -> {
            answeredOn.set(Thread.currentThread());
            chosen.set(uris);
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pageMessagesOpenAndCloseASecondPageAndTheBackButton() throws Exception {
        WebSDKActivity first = open();
        // toWeb starts the second page for a result with code 20001. isExit 1 arrives in its Data
        // as isExit true, alongside isSecond.
        post(first, "{\"method\":\"toWeb\",\"data\":{\"url\":\"https://sit-open.pay-provider.example/second\",\"isExit\":1}}");
        IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(20001, started.requestCode);
        WebSDKActivity.Data data = (WebSDKActivity.Data) started.intent.getSerializableExtra("data");
        assertTrue(data.isSecond() && data.isExit());
        // Built from the exact started intent and tracked in pages, so the @After method destroys
        // it even if an assertion fails first.
        pages.add(Robolectric.buildActivity(WebSDKActivity.class, started.intent).setup());
        WebSDKActivity second = pages.get(pages.size() - 1).get();
        assertEquals("https://sit-open.pay-provider.example/second", shadowOf(second.wbRoot).getLastLoadedUrl());
        // Set while the second page is open, to check afterwards that destroying that page keeps
        // it.
        CookieManager.getInstance().setCookie("https://sit-open.pay-provider.example", "session=s1");

        // showFinish 0 hides the back button and makes back do nothing. showFinish 1 shows the
        // button again.
        post(second, "{\"method\":\"visibleBackBtn\",\"data\":{\"showFinish\":0}}");
        assertEquals(View.GONE, second.ivBack.getVisibility());
        second.onBackPressed();
        assertFalse(second.isFinishing());
        post(second, "{\"method\":\"visibleBackBtn\",\"data\":{\"showFinish\":1}}");
        assertEquals(View.VISIBLE, second.ivBack.getVisibility());

        // toBack finishes the second page with backData in its result. Handing that result to the
        // first page makes it call __faceCallback with backData.
        post(second, "{\"method\":\"toBack\",\"data\":{\"backData\":{\"face\":\"ok\"}}}");
        assertTrue(second.isFinishing());
        shadowOf(first).receiveResult(started.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("javascript:__faceCallback({\"face\":\"ok\"})", shadowOf(first.wbRoot).getLastEvaluatedJavascript());
        pages.remove(pages.size() - 1).destroy();
        assertEquals("the first page's session outlives the second page", "session=s1",
                CookieManager.getInstance().getCookie("https://sit-open.pay-provider.example"));

        // A message that is not JSON is answered to the caller with the missing-parameter error.
        post(first, "not json");
        assertAnswers("[" + NO_PARAM + "]");

        // A fresh first page closed with back finishes and gives the caller the cancelled answer.
        WebSDKActivity other = open();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertAnswers("[" + CANCELLED + "]");
    }

    @Test
    public void closeZtopayClosesASecondPageAndThePageUnderIt() throws Exception {
        WebSDKActivity first = open();
        post(first, "{\"method\":\"toWeb\",\"data\":{\"url\":\"https://sit-open.pay-provider.example/second\",\"isExit\":0}}");
        // The first page is stopped, as it would be behind the second. It is checked only after
        // restart, so a close it picks up on restart counts.
        pages.get(0).pause().stop();
        pages.add(Robolectric.buildActivity(WebSDKActivity.class, shadowOf(first).getNextStartedActivityForResult().intent).setup());
        // One closeZtopay ends both the second page and the first one under it.
        call(false, "closeZtopay", null);
        assertTrue(pages.get(1).get().isFinishing());
        pages.get(0).restart();
        assertTrue(first.isFinishing());
    }

    @Test
    public void cameraPhotoIsSavedAndHandedToThePage() throws Exception {
        // With the permission already granted, a capture request starts the camera directly, with
        // no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebSDKActivity web = open();
        chooseFile(web, "image/*", true);
        IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera result carries a small bitmap in the "data" extra.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The answer may be produced off the main thread and posted back. The loop therefore idles
        // the looper and sleeps until the answer arrives or 5 s pass.
        long deadline = System.currentTimeMillis() + 5000;
        while (chosen.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame("the page is answered on the main thread", Looper.getMainLooper().getThread(), answeredOn.get());
        // The photo is written to pic.jpg in the files directory, and the page gets that file's
        // URI.
        File saved = new File(app.getFilesDir(), "pic.jpg");
        assertArrayEquals(new Uri[] {Uri.fromFile(saved)}, chosen.get());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void pickedImageIsCopiedAndOtherTypesGoThroughTheChooser() throws Exception {
        // Storage permissions granted up front let the picker open without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebSDKActivity web = open();
        chooseFile(web, "image/*", false);
        IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A picked image is copied byte for byte into the same pic.jpg, and the copy is handed on
        // instead of the picked URI.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File saved = new File(app.getFilesDir(), "pic.jpg");
        assertArrayEquals(new Uri[] {Uri.fromFile(saved)}, chosen.get());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));

        // Reset so the next answer is checked on its own.
        chosen.set(null);
        chooseFile(web, "image/*", false);
        pick = shadowOf(web).getNextStartedActivityForResult();
        Uri noFile = Uri.fromFile(new File(app.getCacheDir(), "not-readable.jpg"));
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noFile));
        assertArrayEquals("an image without a readable file is handed on as picked", new Uri[] {noFile}, chosen.get());

        // A non-image type starts a chooser for that type, and the returned content URI is handed
        // on unchanged.
        chooseFile(web, "application/pdf", false);
        IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("application/pdf", chooser.intent.getType());
        Uri document = Uri.parse("content://documents/d1");
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertArrayEquals(new Uri[] {document}, chosen.get());
    }

    @Test
    public void refusedPermissionShowsTheDialog() throws Exception {
        WebSDKActivity web = open();
        String[] camera = {Manifest.permission.CAMERA};
        chooseFile(web, "image/*", true);
        // Without the camera permission, a capture request asks for it first.
        assertArrayEquals(camera, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, which brings up the permission dialog.
        web.onRequestPermissionsResult(11111, camera, new int[] {-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("开启相机权限", text(root, R.id.tv_title));
        assertEquals("以后再说", text(root, R.id.tv_btn_cancel));
        // Cancel answers the chooser with one Uri.EMPTY. The failure toast is looked for only
        // after the looper runs for 200 ms.
        root.findViewById(R.id.tv_btn_cancel).performClick();
        assertArrayEquals(new Uri[] {Uri.EMPTY}, chosen.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("请求权限失败", text(ShadowToast.getLatestToast().getView(), R.id.tv_text));

        chooseFile(web, "image/*", true);
        web.onRequestPermissionsResult(11111, camera, new int[] {-1});
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirm instead opens this app's details screen in system settings.
        root.findViewById(R.id.tv_btn_confirm).performClick();
        IntentForResult settings = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.garnovel.paysdk", settings.intent.getDataString());
    }

    @Test
    public void inPageCameraTitleAndProgress() throws Exception {
        WebSDKActivity web = open();
        WebChromeClient chrome = shadowOf(web.wbRoot).getWebChromeClient();
        AtomicReference<String[]> granted = new AtomicReference<>();
        String[] video = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // The in-page camera request is held, not granted, until a camera permission result
        // arrives.
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://sit-open.pay-provider.example"); }
            public String[] getResources() { return video; }
            public void grant(String[] resources) { granted.set(resources); }
            public void deny() { }
        });
        assertEquals(null, granted.get());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED. The page then grants exactly the resources that the web content
        // asked for.
        web.onRequestPermissionsResult(11111, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertArrayEquals(video, granted.get());

        chrome.onReceivedTitle(web.wbRoot, "收银台");
        assertEquals("收银台", web.tvTitle.getText().toString());
        // A title that is a URL is shown as an empty title.
        chrome.onReceivedTitle(web.wbRoot, "https://sit-open.pay-provider.example/pay");
        assertEquals("", web.tvTitle.getText().toString());

        // Below 100, pbProcess and vWrite show with the value. At 100, both are hidden.
        chrome.onProgressChanged(web.wbRoot, 40);
        assertEquals(View.VISIBLE, web.pbProcess.getVisibility());
        assertEquals(View.VISIBLE, web.vWrite.getVisibility());
        assertEquals(40, web.pbProcess.getProgress());
        chrome.onProgressChanged(web.wbRoot, 100);
        assertEquals(View.GONE, web.pbProcess.getVisibility());
        assertEquals(View.GONE, web.vWrite.getVisibility());
    }

    @Test
    public void toastIsCentredAndReused() {
        ToastUtils.INSTANCE.toast(app, "first");
        // The looper runs for 200 ms before the toast is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("first", text(toast.getView(), R.id.tv_text));
        // A second message reuses the same Toast and replaces the text in its custom view.
        ToastUtils.INSTANCE.toast(app, "second");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", text(toast.getView(), R.id.tv_text));
    }
}
