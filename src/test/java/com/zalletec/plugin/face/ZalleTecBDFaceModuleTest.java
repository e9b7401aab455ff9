/*
 * Runs ZalleTecBDFaceModule under Robolectric the way the uni-app runtime would, with a fully
 * set-up Activity as the page and a callback that records every answer in order. Each test calls
 * module jobs and then compares the recorded answers, parsed as one JSON array, with the expected
 * JSON. FaceSDKManager.initialize here always reports initFailure(-1, "license check refused"), so
 * tests of jobs behind the licence set the static mIsInitSuccess flag by reflection. Screens the
 * module opens are built from the intent it started, driven to finish, and their results handed
 * back to the page as Android would.
 */
package com.zalletec.plugin.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.utils.ControlUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

/** The face plug-in's jobs, called as the uni-app runtime calls them, with an Activity as the page. */
@RunWith(RobolectricTestRunner.class)
public class ZalleTecBDFaceModuleTest {
    /**
     * The expected init answer when the SDK refuses: the fixed prefix, " = ", the SDK's error code
     * -1, a space, then the SDK's own message.
     */
    static final String REFUSED = "{\"code\":201,\"msg\":\"初始化失败 = -1 license check refused\"}";
    /**
     * The answer the test expects from any job behind the licence while mIsInitSuccess is false.
     */
    static final String NOT_INITIALISED = "{\"code\":201,\"msg\":\"没有初始化\"}";

    /**
     * setup() takes the Activity through create, start and resume, so it can start screens and
     * receive results.
     */
    final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    final ZalleTecBDFaceModule module = new ZalleTecBDFaceModule();
    /**
     * Holds every value the module passes to either callback method, in call order; assertAnswers
     * empties it after each check.
     */
    final List<Object> results = new ArrayList<>();
    /**
     * Both methods record into the same list, so these tests do not tell one-shot answers from
     * kept-alive ones.
     */
    final UniJSCallback callback = new UniJSCallback() {
        public void invoke(Object data) { results.add(data); }
        public void invokeAndKeepAlive(Object data) { results.add(data); }
    };

    {
        // Both instance fields get the same instance wrapping the page, so whichever one the
        // module reads, its context is this Activity.
        module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(page);
    }

    /** Tests of what lies behind the licence begin behind it: they set the module's flag themselves. */
    static void setInitialised(boolean value) throws Exception {
        // flag.set is given a null target, so the field is static: its value outlives this module
        // and this test instance, which is why reset clears it.
        Field flag = ZalleTecBDFaceModule.class.getDeclaredField("mIsInitSuccess");
        flag.setAccessible(true);
        flag.set(null, value);
    }

    /**
     * Clears the static flag and offline mode after every test, passed or failed, so each test
     * starts unlicensed and online.
     */
    @After
    public void reset() throws Exception {
        setInitialised(false);
        module.setOfflineMode(false);
    }

    void assertAnswers(String expected) {
        // JSONArray is compared by list equality, so each recorded answer must be a map with equal
        // keys and values; key order does not matter, but value types do (200 parses to an
        // Integer).
        assertEquals(JSON.parseArray(expected), results);
        results.clear();
    }

    static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    @Test
    public void initIsRefusedByTheLicenceOnlineAndOffline() {
        // The same licence is tried online and offline; both are refused, and because the failed
        // init leaves the flag false, faceliveness and recycler then answer NOT_INITIALISED.
        JSONObject licence = json("{\"androidLicenseId\":\"id\",\"androidLicenseFileName\":\"idl-license.face-android\"}");
        for (boolean offline : new boolean[] {false, true}) {
            module.setOfflineMode(offline);
            module.init(licence, callback);
            module.faceliveness(new JSONObject(), callback);
            module.recycler(new JSONObject(), callback);
            assertAnswers("[" + REFUSED + "," + NOT_INITIALISED + "," + NOT_INITIALISED + "]");
        }
    }

    @Test
    public void releaseMakesTheNextInitRunTheSdkAgain() throws Exception {
        // With the flag already true, init answers success without reaching the SDK (no REFUSED);
        // after release the next init reaches FaceSDKManager.initialize and gets REFUSED, so
        // release must clear the flag.
        setInitialised(true);
        module.init(new JSONObject(), callback);
        assertAnswers("[{\"code\":200,\"msg\":\"初始化成功\"}]");
        module.release();
        module.init(new JSONObject(), callback);
        assertAnswers("[" + REFUSED + "]");
    }

    /** Answers the system's permission screen that the last request opened. */
    void answerPermission(int result) {
        // Robolectric records a permission request as an activity started for result; this takes
        // the latest one and returns a result whose extras name CAMERA with the given code (0
        // granted, -1 denied).
        IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void checkRequestPermissionsReportsTheAnswer() {
        module.checkRequestPermissions(callback);
        // Rationale is set before the answer because the denial is treated as permanent only when
        // shouldShowRequestPermissionRationale is false when the answer arrives: true gives the
        // plain denial message, false the permanent one.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermission(-1);
        assertAnswers("[{\"code\":201,\"msg\":\"相机权限被拒绝\"}]");
        module.checkRequestPermissions(callback);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answerPermission(-1);
        assertAnswers("[{\"code\":201,\"msg\":\"相机权限被永久拒绝，请到设置中手动开启\"}]");
        module.checkRequestPermissions(callback);
        // Granting before answering 0 makes the third request end granted; the fourth call finds
        // CAMERA already granted and answers at once, hence two identical pass answers.
        shadowOf(page).grantPermissions(Manifest.permission.CAMERA);
        answerPermission(0);
        module.checkRequestPermissions(callback);
        assertAnswers("[{\"code\":200,\"msg\":\"权限检查通过\"},{\"code\":200,\"msg\":\"权限检查通过\"}]");
    }

    @Test
    public void openAppPermissionSettingOpensTheAppDetails() {
        module.openAppPermissionSetting(callback);
        Intent started = shadowOf(page).getNextStartedActivity();
        // The test expects the app-details settings action with a package: URI naming the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.garnovel.paysdk", started.getDataString());
        assertAnswers("[{\"code\":200,\"msg\":\"已跳转到设置页面\"}]");
    }

    @Test
    public void setFaceConfigAppliesTheKeysAndTheDefaults() {
        // Keys given are applied (minimum face size 120, nose 0.3); absent keys get defaults
        // (notFaceValue 0.6, timeDetectModule 15000, top text colour #000000, circle line
        // #CCCCCC); "Nope" is not a LivenessTypeEnum and is dropped, while Mouth then Eye keep
        // their order.
        module.setFaceConfig(json("{\"VALUE_MIN_FACE_SIZE\":120,\"VALUE_NOSE\":0.3,\"livenessList\":[\"Mouth\",\"Eye\",\"Nope\"],"
                + "\"bottomText\":\"b\",\"hasBottomImg\":false,\"COLOR_BG\":\"#FF0000\"}"), callback);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertEquals(120, config.minFaceSize);
        assertEquals(0.3f, config.occlusionNoseValue, 0);
        assertEquals(0.6f, config.notFaceValue, 0);
        assertEquals(15000, config.timeDetectModule);
        assertEquals(Arrays.asList(LivenessTypeEnum.Mouth, LivenessTypeEnum.Eye), config.livenessTypeList);
        assertEquals("b", ControlUtils.getInstance().bottomText);
        assertEquals("#000000", ControlUtils.getInstance().topTextColor);
        assertEquals(false, ControlUtils.getInstance().hasBottomImg);
        assertEquals(Color.RED, FaceDetectRoundView.COLOR_BG);
        assertEquals(Color.parseColor("#CCCCCC"), FaceDetectRoundView.COLOR_CIRCLE_LINE);
        assertAnswers("[{\"code\":200,\"msg\":\"设置完成\"}]");

        // With no livenessList the config gets all six LivenessTypeEnum values.
        module.setFaceConfig(new JSONObject(), callback);
        assertEquals(6, FaceSDKManager.getInstance().getFaceConfig().livenessTypeList.size());
        results.clear();
        // Color.parseColor throws IllegalArgumentException for an unknown colour; the exception
        // leaves setFaceConfig and no answer is recorded.
        assertThrows(IllegalArgumentException.class, () -> module.setFaceConfig(json("{\"COLOR_BG\":\"reddish\"}"), callback));
        assertAnswers("[]");
    }

    @Test
    public void cameraConfigIsKeptAndCamerasAreListed() {
        module.setCameraConfig(json("{\"baiduRotation\":90,\"previewRotation\":0,\"captureRotation\":270,\"cameraId\":0}"), callback);
        // The second call gives only cameraId, yet both answers echo the rotations from the first,
        // so the config is merged and kept, not replaced.
        module.setCameraConfig(json("{\"cameraId\":1}"), callback);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // ShadowCamera's camera list is static, so it is cleared before two cameras are added;
        // getCameraInfo then reports facing as "back"/"front" plus the kept config.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        module.getCameraInfo(new JSONObject(), callback);
        String kept = "\"baiduRotation\":90,\"previewRotation\":0,\"captureRotation\":270,\"cameraId\":";
        assertAnswers("[{\"code\":200,\"msg\":\"摄像头配置已设置\"," + kept + "0},{\"code\":200,\"msg\":\"摄像头配置已设置\"," + kept + "1},"
                + "{\"code\":200,\"cameraCount\":2,\"cameras\":[{\"id\":0,\"facing\":\"back\",\"orientation\":90},"
                + "{\"id\":1,\"facing\":\"front\",\"orientation\":270}],\"persistConfig\":{" + kept + "1}}]");
    }

    /** Starts the screen that the module opened, as Android would; returns the request. */
    <T extends Activity> IntentForResult openedScreen(Class<T> type, List<T> screen) {
        // Checks the started intent targets the expected screen, then builds that Activity with
        // the same intent so it reads the extras as on a device; the list hands the typed screen
        // back to the caller.
        IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        screen.add(Robolectric.buildActivity(type, request.intent).setup().get());
        return request;
    }

    void deliver(IntentForResult request, Activity screen) {
        // The screen must have called finish; its result code and intent are then given to the
        // page, as Android does when a screen returns.
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void facelivenessOpensTheLivenessScreenAndAnswersItsResult() throws Exception {
        setInitialised(true);
        // "3" is a string but the test expects int 3 in the detectAreas extra; cameraRatio 0.6
        // becomes SURFACE_RATIO, and WIDTH_SPACE_RATIO takes 0.33 though no key sets it.
        module.faceliveness(json("{\"detectAreas\":[1,2,\"3\"],\"cameraRatio\":0.6,\"isBack\":true,\"cameraId\":1,"
                + "\"livenessList\":[\"HeadUp\"]}"), callback);
        assertEquals(0.6f, FaceDetectRoundView.SURFACE_RATIO, 0);
        assertEquals(0.33f, FaceDetectRoundView.WIDTH_SPACE_RATIO, 0);
        assertTrue(FaceDetectRoundView.IS_BACK);
        assertEquals(1, FaceDetectRoundView.CAMERA_ID);
        assertEquals(Arrays.asList(LivenessTypeEnum.HeadUp), FaceSDKManager.getInstance().getFaceConfig().livenessTypeList);
        List<FaceLivenessExpActivity> screen = new ArrayList<>();
        IntentForResult request = openedScreen(FaceLivenessExpActivity.class, screen);
        assertArrayEquals(new int[] {1, 2, 3}, request.intent.getIntArrayExtra("detectAreas"));
        // Success answers code 200 with both images and the message.
        screen.get(0).onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", "c291cmNl", "Y3JvcA==");
        deliver(request, screen.get(0));
        assertAnswers("[{\"code\":200,\"base64Image\":\"c291cmNl\",\"base64ImageCrop\":\"Y3JvcA==\",\"msg\":\"活体检测成功\"}]");

        module.faceliveness(new JSONObject(), callback);
        request = openedScreen(FaceLivenessExpActivity.class, screen);
        // The second screen is index 1; pressing back must end it with the cancel answer, code 0.
        screen.get(1).onBackPressed();
        deliver(request, screen.get(1));
        assertAnswers("[{\"code\":0,\"msg\":\"取消\"}]");
    }

    @Test
    public void recyclerOpensTheDetectScreenAndAnswersItsFailure() throws Exception {
        setInitialised(true);
        module.recycler(json("{\"circleOffsetY\":-12.5}"), callback);
        assertEquals(-12.5f, FaceDetectRoundView.CIRCLE_OFFSET_Y, 0);
        List<FaceDetectExpActivity> screen = new ArrayList<>();
        IntentForResult request = openedScreen(FaceDetectExpActivity.class, screen);
        // A timeout with null images answers code 201 with the message only, no image keys.
        screen.get(0).onDetectCompletion(FaceStatusEnum.Error_Timeout, "检测超时", null, null);
        deliver(request, screen.get(0));
        assertAnswers("[{\"code\":201,\"msg\":\"检测超时\"}]");
    }

    @Test
    public void onActivityResultAnswersTheLastStoredCallback() throws Exception {
        setInitialised(true);
        module.recycler(new JSONObject(), callback);
        // recycler stores the callback without a screen result; the result code 200 is passed
        // through as the answer code with the extras copied.
        module.onActivityResult(ZalleTecBDFaceModule.DETECT_REQUEST_CODE, 200,
                new Intent().putExtra("base64Image", "aW1n").putExtra("msg", "ok"));
        // LIVE_REQUEST_CODE still answers the callback stored by recycler, so one stored callback
        // serves both request codes; the unknown code 7 gives no answer.
        module.onActivityResult(ZalleTecBDFaceModule.LIVE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        module.onActivityResult(7, Activity.RESULT_OK, null);
        assertAnswers("[{\"code\":200,\"base64Image\":\"aW1n\",\"msg\":\"ok\"},{\"code\":0,\"msg\":\"取消\"}]");
    }
}
