/*
 * Exposes face detection and liveness checks to uni-app JavaScript through methods marked
 * @UniJSMethod, all run on the UI thread. Callers run init first; faceliveness and recycler reply
 * 201 until it succeeds. setFaceConfig and setCameraConfig store settings up front: detector
 * thresholds go into the FaceConfig held by CustomFaceSDKManager, and camera rotation and id go
 * into static fields. faceliveness and recycler merge those settings with per-call overrides in
 * FaceDetectRoundView's static fields, then start the detection activity. Results come back as
 * JSON objects whose "code" is 200 for success and 201 for failure, or the activity's own result
 * code.
 */
package com.zalletec.plugin.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.utils.ControlUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class ZalleTecBDFaceModule extends UniModule {
	/**
	 * Log tag used by init, its callbacks and setOfflineMode.
	 */
	String TAG = "ZalleTecBDFaceModule";
	/**
	 * Shared reply target for asyncCallBack. checkRequestPermissions, faceliveness and recycler
	 * each overwrite it, so only the most recent caller receives permission or activity results.
	 */
	private UniJSCallback asyncRequestBack;

	// 是否使用离线模式（反射方式初始化）
    private static boolean mOfflineMode = false;

	// 初始化标识
	private static boolean mIsInitSuccess = false;

	// 持久化的百度SDK配置（设置一次后，每次calldetect都自动使用设定的配置）
	private static int sPersistBaiduRotation = -1;
	/**
	 * Like sPersistBaiduRotation, these are static, so values set by setCameraConfig outlive this
	 * module instance and apply to every later detection; -1 is the value used when nothing has
	 * been set.
	 */
	private static int sPersistPreviewRotation = -1;
	private static int sPersistCaptureRotation = -1;
	private static int sPersistCameraId = -1;

	// Define constants to mark activity originRequest codes
	public static int DETECT_REQUEST_CODE = 1021;
	/**
	 * Matched in onActivityResult to pick out results that belong to this module; any other
	 * request code goes to the superclass.
	 */
	public static int LIVE_REQUEST_CODE = 10020;

	/**
	 * 释放资源
	 */
	@UniJSMethod(uiThread = true)
	public void release() {
		// Only the CustomFaceSDKManager instance is released, whichever manager init used.
		CustomFaceSDKManager.getInstance().release();
		// Clearing the flag lets the next init run the full SDK initialization again instead of
		// returning early, and makes faceliveness and recycler reply 201 until then.
		mIsInitSuccess = false;
	}

	/**
	 * 初始化SDK
	 *
	 * @param config 参数:
	 *               {
	 *               androidLicenseId:'your-license-id',
	 *               androidLicenseFileName: "idl-license.face-android",
	 *               }
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void init(JSONObject config, final UniJSCallback callback) {
		// When the bridge context is not an Activity, nothing runs and the callback is never
		// invoked, so the JS side gets no reply at all.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Context context = mWXSDKInstance.getContext();
			String androidLicenseId = config.getString("androidLicenseId");
			String androidLicenseFileName = config.getString("androidLicenseFileName");
			// Once a previous init has succeeded, the license arguments are ignored and success is
			// reported at once, without calling the SDK or reapplying the default face config.
			if (mIsInitSuccess) {
				JSONObject result = new JSONObject();
				result.put("code", 200);
				result.put("msg", "初始化成功");
				callBack(callback, result);
				return;
			}
			// 人脸识别SDK初始化
			IInitCallback initCallback = new IInitCallback() {
				// On success the JS callback is answered first, then the flag is set, then default
				// detector settings are applied.
				@Override
				public void initSuccess() {
					Log.i(TAG, "init success, offlineMode=" + mOfflineMode);
					JSONObject result = new JSONObject();
					result.put("code", 200);
					result.put("msg", "初始化成功");
					callBack(callback, result);
					mIsInitSuccess = true;
					// An empty object makes every key in setFaceConfig fall to its else branch, so
					// each field that has a default gets it; the null callback means callBack
					// skips the reply, so JS gets only the single success message sent above.
					setFaceConfig(new JSONObject(), null);
				}

				// Failure leaves mIsInitSuccess false, so a later init call retries the full
				// initialization; errCode and errMsg from the SDK are passed through in msg.
				@Override
				public void initFailure(int errCode, String errMsg) {
					Log.w(TAG, "init failed, offlineMode=" + mOfflineMode + ", code=" + errCode + ", msg=" + errMsg);
					JSONObject result = new JSONObject();
					result.put("code", 201);
					result.put("msg", "初始化失败 = " + errCode + " " + errMsg);
					callBack(callback, result);
				}
			};
			// Chooses the manager from the static flag as it stands at this moment; setOfflineMode
			// must be called before init for its value to take effect here.
			if (mOfflineMode) {
				Log.i(TAG, "init: using OFFLINE mode (reflection)");
				CustomFaceSDKManager.getInstance().initialize(context, androidLicenseId, androidLicenseFileName, initCallback);
			} else {
				Log.i(TAG, "init: using ONLINE mode (standard SDK)");
				FaceSDKManager.getInstance().initialize(context, androidLicenseId, androidLicenseFileName, initCallback);
			}
		}
	}

	/**
	 * 检查相机权限
	 *
	 * @param asyncRequestBack
	 */
	@UniJSMethod(uiThread = true)
	public void checkRequestPermissions(UniJSCallback asyncRequestBack) {
		// No reply is sent when the context is not an Activity; otherwise the result arrives later
		// through asyncCallBack, not directly.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Activity context = (Activity) mWXSDKInstance.getContext();
			// The callback is parked in the shared field because the permission callbacks in
			// requestPermissions answer through asyncCallBack.
			this.asyncRequestBack = asyncRequestBack;
			requestPermissions(context);
		}
	}

	/**
	 * 打开应用详情页面
	 *
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void openAppPermissionSetting(UniJSCallback callback) {
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Activity context = (Activity) mWXSDKInstance.getContext();
			try {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The settings screen needs a package URI, for example "package:com.example.app",
				// built from the running app's own package name.
				Uri uri = Uri.parse("package:" + context.getPackageName());
				intent.setData(uri);
				// Reaching the next lines only means the settings screen was started; whether the
				// user then grants the camera permission is not reported here.
				context.startActivity(intent);

				JSONObject result = new JSONObject();
				result.put("code", 200);
				result.put("msg", "已跳转到设置页面");
				callBack(callback, result);
			} catch (Exception e) {
				JSONObject result = new JSONObject();
				result.put("code", 201);
				result.put("msg", "跳转设置页面失败: " + e.getMessage());
				callBack(callback, result);
			}
		}
	}

	/**
	 * 配置人脸识别
	 *
	 * @param config  参数:
	 *                key:
	 *                支持的配置项
	 *                VALUE_MIN_FACE_SIZE                   最小检测的人脸阈值
	 *                VALUE_NOT_FACE_THRESHOLD              非人脸阈值
	 *                VALUE_BLURNESS                        模糊度阈值
	 *                VALUE_BRIGHTNESS                      亮度阈值
	 *                VALUE_LEFT_EYE                        左侧眼睛遮挡阈值
	 *                VALUE_RIGHT_EYE                       右侧眼睛遮挡阈值
	 *                VALUE_NOSE                            鼻子遮挡阈值
	 *                VALUE_MOUTH                           嘴巴遮挡阈值
	 *                VALUE_LEFT_CONTOUR                    左侧脸颊遮挡阈值
	 *                VALUE_RIGHT_CONTOUR                   右侧脸颊遮挡阈值
	 *                VALUE_OCCLUSION_CHIN                  下颌遮挡阈值
	 *                VALUE_OCCLUSION                       遮挡阈值
	 *                TIME_DETECT_MODULE                    超时时间
	 *                TIME_LIVENESS_COURSE                  超时时间（活体检测）
	 *                VALUE_HEAD_PITCH                      角度阈值（上下）
	 *                VALUE_HEAD_YAW                        角度阈值（左右）
	 *                VALUE_CLOSE_EYES                      双眼闭合阈值
	 *                VALUE_CACHE_IMAGE_NUM                 缓存图片数量 (1-9)
	 *                VALUE_OPEN_MASK                       是否开启戴口罩功能
	 *                VALUE_MASK_THRESHOLD                  佩戴口罩的阈值
	 *                livenessList                          活体检测类型
	 *                isLivenessRandom                      是否使用随机活体排序
	 *                isEnableSound                         是否开启提示音
	 *                VALUE_SCALE                           人脸裁剪图到原图缩放的比例
	 *                VALUE_CROP_HEIGHT                     截取原图的高度
	 *                VALUE_CROP_ENLARGERATIO               抠图人脸框的放大倍数
	 *                VALUE_FAR_RATIO                       人脸框与图像高度占比多少时提示"API_TIP_CODE_TOO_FAR"
	 * @param callBack
	 */
	@UniJSMethod(uiThread = true)
	public void setFaceConfig(JSONObject config,  UniJSCallback callBack) {
		// Without an Activity context nothing is changed and no reply is sent.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			// The config is read from the manager, changed field by field below and written back
			// with setFaceConfig, so all changes take effect together at that point.
			FaceConfig faceConfig = CustomFaceSDKManager.getInstance().getFaceConfig();
			// SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整

			if (config.containsKey("VALUE_MIN_FACE_SIZE")) {
				// 最小检测人脸（在图片人脸能够被检测到最小值）80-200， 数值越小，用户使用的离摄像头越远，客户体验不好；
				// 数值越大，用户使用的离摄像头越近，对识别及后台比对带来影响
				int minFaceSize = config.getIntValue("VALUE_MIN_FACE_SIZE"); // 80-200, 200代表人脸再离摄像头2M的时候才能被检测到
				faceConfig.setMinFaceSize(minFaceSize);
			} else {
				// Every key with an else branch is reset to its default when it is missing, so a
				// call such as {VALUE_BLURNESS: 0.5} also puts min face size back to 200, not-face
				// back to 0.6, brightness back to 82 and so on.
				faceConfig.setMinFaceSize(200);
			}

			if (config.containsKey("VALUE_NOT_FACE_THRESHOLD")) {
				// 设置非人脸阈值
				float notFaceValue = config.getFloatValue("VALUE_NOT_FACE_THRESHOLD");
				faceConfig.setNotFaceValue(notFaceValue); // 0-1, 默认0.6；
			} else {
				faceConfig.setNotFaceValue(0.6f);
			}

			if (config.containsKey("VALUE_BLURNESS")) {
				// 设置模糊度阈值
				float blurnessValue = config.getFloatValue("VALUE_BLURNESS");
				faceConfig.setBlurnessValue(blurnessValue); // 0-1, 默认0.7;
			} else {
				faceConfig.setBlurnessValue(0.7f);
			}

			if (config.containsKey("VALUE_BRIGHTNESS")) {
				// 设置光照阈值（范围0-255）
				float brightnessValue = config.getFloatValue("VALUE_BRIGHTNESS");
				faceConfig.setBrightnessValue(brightnessValue); // 0-255, 默认82;
			} else {
				faceConfig.setBrightnessValue(82f);
			}

			// The six per-feature occlusion keys that follow (eyes, nose, mouth, both cheeks,
			// chin) have no else branch; when a key is missing, that threshold keeps whatever
			// value the config already holds.
			if (config.containsKey("VALUE_LEFT_EYE")) {
				// 设置左眼遮挡阈值
				float leftEyeValue = config.getFloatValue("VALUE_LEFT_EYE");
				faceConfig.setOcclusionLeftEyeValue(leftEyeValue); // 0-1, 默认0.5
			}

			if (config.containsKey("VALUE_RIGHT_EYE")) {
				// 设置右眼遮挡阈值
				float rightEyeValue = config.getFloatValue("VALUE_RIGHT_EYE");
				faceConfig.setOcclusionRightEyeValue(rightEyeValue); // 0-1, 默认0.5
			}

			if (config.containsKey("VALUE_NOSE")) {
				// 设置鼻子遮挡阈值
				float noseValue = config.getFloatValue("VALUE_NOSE");
				faceConfig.setOcclusionNoseValue(noseValue); // 0-1, 默认0.5
			}

			if (config.containsKey("VALUE_MOUTH")) {
				// 设置嘴巴遮挡阈值
				float mouthValue = config.getFloatValue("VALUE_MOUTH");
				faceConfig.setOcclusionMouthValue(mouthValue); // 0-1, 默认0.5
			}

			if (config.containsKey("VALUE_LEFT_CONTOUR")) {
				// 设置左侧脸颊遮挡阈值
				float leftContourValue = config.getFloatValue("VALUE_LEFT_CONTOUR");
				faceConfig.setOcclusionLeftContourValue(leftContourValue); // 0-1 默认0.5
			}

			if (config.containsKey("VALUE_RIGHT_CONTOUR")) {
				// 设置右侧脸颊遮挡阈值
				float rightContourValue = config.getFloatValue("VALUE_RIGHT_CONTOUR");
				faceConfig.setOcclusionRightContourValue(rightContourValue); // 0-1 默认0.5
			}

			if (config.containsKey("VALUE_OCCLUSION_CHIN")) {
				// 设置下颌遮挡阈值
				float chinValue = config.getFloatValue("VALUE_OCCLUSION_CHIN");
				faceConfig.setOcclusionChinValue(chinValue); // 0-1 默认0.5
			}

			if (config.containsKey("VALUE_OCCLUSION")) {
				// 设置遮挡阈值
				float occlusionValue = config.getFloatValue("VALUE_OCCLUSION");
				faceConfig.setOcclusionValue(occlusionValue); // 0-1 默认0.5
			} else {
				faceConfig.setOcclusionValue(0.5f);
			}

			// Timeouts are in milliseconds: the default 15000 gives face detection 15 seconds, and
			// the liveness default of 5000 below gives 5 seconds.
			if (config.containsKey("TIME_DETECT_MODULE")) {
				// 设置人脸检测超时时间
				long timeDetectModule =  config.getLongValue("TIME_DETECT_MODULE");
				faceConfig.setTimeDetectModule(timeDetectModule); // 毫秒
			} else {
				faceConfig.setTimeDetectModule(15000);
			}

			if (config.containsKey("TIME_LIVENESS_COURSE")) {
				// 设置活体检测检超时时间
				long timeLivenessCourse = config.getLongValue("TIME_LIVENESS_COURSE");
				faceConfig.setTimeLivenessCourse(timeLivenessCourse); // 毫秒
			} else {
				faceConfig.setTimeLivenessCourse(5000);
			}

			// Head pitch and yaw both default to 8 when not given; the value is passed through
			// without being clamped to the 0-45 range noted in the comments.
			if (config.containsKey("VALUE_HEAD_PITCH")) {
				// 设置角度阈值（范围0-45，数值越小越严格）
				int headPitch = config.getIntValue("VALUE_HEAD_PITCH");
				faceConfig.setHeadPitchValue(headPitch);
			} else {
				faceConfig.setHeadPitchValue(8);
			}

			if (config.containsKey("VALUE_HEAD_YAW")) {
				// 设置角度阈值（范围0-45，数值越小越严格）
				int headYaw = config.getIntValue("VALUE_HEAD_YAW");
				faceConfig.setHeadYawValue(headYaw);
			} else {
				faceConfig.setHeadYawValue(8);
			}

			// Eye-closed threshold defaults to 0.7 when not given.
			if (config.containsKey("VALUE_CLOSE_EYES")) {
				float closeEyes = config.getFloatValue("VALUE_CLOSE_EYES");
				faceConfig.setEyeClosedValue(closeEyes);
			} else {
				faceConfig.setEyeClosedValue(0.7f);
			}

            // Number of images the SDK keeps; defaults to 3 and is not checked against the 1-9
            // range from the parameter list.
            if (config.containsKey("VALUE_CACHE_IMAGE_NUM")) {
                int cacheImage = config.getIntValue("VALUE_CACHE_IMAGE_NUM");
                faceConfig.setCacheImageNum(cacheImage);
            } else {
				faceConfig.setCacheImageNum(3);
			}

            // Mask support is on by default; passing false turns it off until a later call omits
            // the key or passes true.
            if (config.containsKey("VALUE_OPEN_MASK")) {
                boolean openMask = config.getBooleanValue("VALUE_OPEN_MASK");
                faceConfig.setOpenMask(openMask);
			} else {
                faceConfig.setOpenMask(true);
			}

            if (config.containsKey("VALUE_MASK_THRESHOLD")) {
                float maskThreshold = config.getFloatValue ("VALUE_MASK_THRESHOLD");
                faceConfig.setMaskValue(maskThreshold); // 0-1 默认0.7
			} else {
				faceConfig.setMaskValue(0.7f);
			}

            // 设置活体动作，通过设置list，LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
            // LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft, LivenessTypeEunm.HeadRight
            List<LivenessTypeEnum> livenessList = new ArrayList<>();
			// Names are matched exactly and case-sensitively; unknown names are skipped silently,
			// duplicates are kept, and order is preserved. For example ["Mouth","Eye","Blink"]
			// gives [Mouth, Eye], and an empty array gives an empty list.
			if (config.containsKey("livenessList")) {
				JSONArray array = config.getJSONArray("livenessList");
				for (Object item : array) {
					// Each entry is cast to String before the switch, so entries must be JSON
					// strings.
					switch ((String) item) {
						case "Eye":
							livenessList.add(LivenessTypeEnum.Eye);
							break;
						case "Mouth":
							livenessList.add(LivenessTypeEnum.Mouth);
							break;
						case "HeadUp":
							livenessList.add(LivenessTypeEnum.HeadUp);
							break;
						case "HeadDown":
							livenessList.add(LivenessTypeEnum.HeadDown);
							break;
						case "HeadLeft":
							livenessList.add(LivenessTypeEnum.HeadLeft);
							break;
						case "HeadRight":
							livenessList.add(LivenessTypeEnum.HeadRight);
							break;
					}
				}
				faceConfig.setLivenessTypeList(livenessList);
			} else {
				// With no livenessList, all six actions are used in this fixed order; with
				// isLivenessRandom false, they run in this order.
				livenessList.add(LivenessTypeEnum.Eye);
				livenessList.add(LivenessTypeEnum.Mouth);
				livenessList.add(LivenessTypeEnum.HeadUp);
				livenessList.add(LivenessTypeEnum.HeadDown);
				livenessList.add(LivenessTypeEnum.HeadLeft);
				livenessList.add(LivenessTypeEnum.HeadRight);
				faceConfig.setLivenessTypeList(livenessList);
			}

            // 设置非配合活体检测
			if (config.containsKey("isLivenessRandom")) {
                // getBooleanValue reads a missing or null value as false.
                faceConfig.setLivenessRandom(config.getBooleanValue("isLivenessRandom")); // true为随机验证活体动作，false为顺序执行活体动作（默认）
			} else {
				faceConfig.setLivenessRandom(false);
			}
			// 为了便于集成测试，我们提供关闭或打开提示音接口
			if (config.containsKey("isEnableSound")) {
				boolean isEnableSound = config.getBooleanValue("isEnableSound");
				faceConfig.setSound(isEnableSound); // isEnableSound 为false则是关闭提示音，true为打开提示音次数
			} else {
				faceConfig.setSound(true);
			}

			// Scale of the returned crop relative to the image the SDK captures; the default 1.0
			// keeps the SDK's size.
			if (config.containsKey("VALUE_SCALE")) {
				faceConfig.setScale(config.getFloatValue("VALUE_SCALE")); // 1.0f是以sdk截的图的尺寸为基准缩放
			} else {
				faceConfig.setScale(1.0f);
			}

			// Crop height defaults to 640 and crop enlarge ratio to 1.5 when the keys are missing.
			if (config.containsKey("VALUE_CROP_HEIGHT")) {
				faceConfig.setCropHeight(config.getIntValue("VALUE_CROP_HEIGHT"));
			} else {
				faceConfig.setCropHeight(640);
			}

			if (config.containsKey("VALUE_CROP_ENLARGERATIO")) {
				faceConfig.setEnlargeRatio(config.getFloatValue("VALUE_CROP_ENLARGERATIO"));
			} else {
				faceConfig.setEnlargeRatio(1.5f);
			}

			// The far ratio sets how small the face box can be, relative to image height, before
			// the too-far prompt is shown; the default is 0.4.
			if (config.containsKey("VALUE_FAR_RATIO")) {
				faceConfig.setFaceFarRatio(config.getFloatValue("VALUE_FAR_RATIO"));
			} else {
				faceConfig.setFaceFarRatio(0.4f);
			}

			// Writes the changed thresholds back to the manager; the UI settings after this go to
			// ControlUtils and FaceDetectRoundView instead of FaceConfig.
			CustomFaceSDKManager.getInstance().setFaceConfig(faceConfig);

			// The local only carries the parsed value into ControlUtils; both branches end up
			// setting the flag, to true when the key is missing.
			boolean hasBottomText = true;
			if (config.containsKey("hasBottomText")) {
				hasBottomText = config.getBooleanValue("hasBottomText");
				ControlUtils.getInstance().setHasBottomText(hasBottomText);
			} else {
				ControlUtils.getInstance().setHasBottomText(true);
			}

			if (config.containsKey("bottomText")) {
				String bottomText = config.getString("bottomText");
				ControlUtils.getInstance().setBottomText(bottomText);
			} else {
				// Missing bottomText restores this default caption even if an earlier call set
				// another one.
				ControlUtils.getInstance().setBottomText("— 百度大脑技术支持 —");
			}

			if (config.containsKey("COLOR_BG")) {
				// The colors are static fields, so they apply to every later face view.
				// Color.parseColor accepts forms such as "#RRGGBB" and throws
				// IllegalArgumentException for unparseable text; that exception leaves this
				// method, so the later settings and the reply are skipped.
				FaceDetectRoundView.COLOR_BG = Color.parseColor(config.getString("COLOR_BG"));
			} else {
				FaceDetectRoundView.COLOR_BG = Color.parseColor("#FFFFFF");
			}

			if (config.containsKey("COLOR_CIRCLE_LINE")) {
				FaceDetectRoundView.COLOR_CIRCLE_LINE = Color.parseColor(config.getString("COLOR_CIRCLE_LINE"));
			} else {
				FaceDetectRoundView.COLOR_CIRCLE_LINE = Color.parseColor("#CCCCCC");
			}

			// Top text colors are handed to ControlUtils as strings, not parsed here.
			if (config.containsKey("topTextColor")) {
				String topTextColor = config.getString("topTextColor");
				ControlUtils.getInstance().setTopTextColor(topTextColor);
			} else {
				ControlUtils.getInstance().setTopTextColor("#000000");
			}

			if (config.containsKey("topSecondTextColor")) {
				String topSecondTextColor = config.getString("topSecondTextColor");
				ControlUtils.getInstance().setTopSecondTextColor(topSecondTextColor);
			} else {
				ControlUtils.getInstance().setTopSecondTextColor("#666666");
			}

			if (config.containsKey("hasBottomImg")) {
				boolean hasBottomImg = config.getBooleanValue("hasBottomImg");
				ControlUtils.getInstance().setHasBottomImg(hasBottomImg);
			} else {
				ControlUtils.getInstance().setHasBottomImg(true);
			}

			// The reply is sent only after every setting above has been applied; when called from
			// initSuccess the callback is null and callBack sends nothing.
			JSONObject result = new JSONObject();
			result.put("code", 200);
			result.put("msg", "设置完成");
			callBack(callBack, result);
		}
	}

	/**
	 * 设置离线模式
	 *
	 * @param offlineMode true=离线模式(反射), false=在线模式(标准SDK)
	 */
	@UniJSMethod(uiThread = true)
	public void setOfflineMode(boolean offlineMode) {
		// Only read when init runs its full initialization. Because init returns early once it has
		// succeeded, a mode change after a successful init has no effect until release clears the
		// flag.
		mOfflineMode = offlineMode;
		Log.i(TAG, "setOfflineMode: " + offlineMode);
	}

	/**
	 * 设置持久化的摄像头配置
	 * 设置后，后续所有检测都自动使用这些配置
	 *
	 * @param config 参数:
	 *               - baiduRotation: 百度SDK旋转角度 (0, 90, 180, 270, -1=默认)
	 *               - previewRotation: 预览旋转角度 (-1=使用baiduRotation)
	 *               - captureRotation: 拍照旋转角度 (-1=使用baiduRotation)
	 *               - cameraId: 摄像头ID (-1=自动, 0=后置, 1=前置)
	 * @param callback 返回配置设置结果
	 */
	@UniJSMethod(uiThread = true)
	public void setCameraConfig(JSONObject config, UniJSCallback callback) {
		// Only keys that are present are overwritten; missing keys keep their earlier values, so
		// {cameraId: 1} after {baiduRotation: 90} leaves the rotation at 90. Values are stored as
		// given, without range checks.
		if (config.containsKey("baiduRotation")) {
			sPersistBaiduRotation = config.getIntValue("baiduRotation");
		}
		if (config.containsKey("previewRotation")) {
			sPersistPreviewRotation = config.getIntValue("previewRotation");
		}
		if (config.containsKey("captureRotation")) {
			sPersistCaptureRotation = config.getIntValue("captureRotation");
		}
		if (config.containsKey("cameraId")) {
			sPersistCameraId = config.getIntValue("cameraId");
		}

		// The reply echoes all four stored values, including ones this call did not change, so JS
		// can see the effective camera setup.
		JSONObject result = new JSONObject();
		result.put("code", 200);
		result.put("msg", "摄像头配置已设置");
		result.put("baiduRotation", sPersistBaiduRotation);
		result.put("previewRotation", sPersistPreviewRotation);
		result.put("captureRotation", sPersistCaptureRotation);
		result.put("cameraId", sPersistCameraId);
		callBack(callback, result);
	}

	/**
	 * 获取摄像头信息
	 * 返回设备可用的摄像头列表
	 *
	 * @param config
	 * @param callback 返回摄像头信息列表
	 */
	@UniJSMethod(uiThread = true)
	public void getCameraInfo(JSONObject config, UniJSCallback callback) {
		JSONObject result = new JSONObject();
		// Lists every camera the legacy Camera API reports; with zero cameras the loop is skipped
		// and "cameras" is an empty array.
		int cameraCount = Camera.getNumberOfCameras();

		result.put("code", 200);
		result.put("cameraCount", cameraCount);
		JSONArray cameras = new JSONArray();
		for (int i = 0; i < cameraCount; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			JSONObject cameraItem = new JSONObject();
			cameraItem.put("id", i);
			// Only CAMERA_FACING_FRONT maps to "front"; any other facing value is reported as
			// "back".
			cameraItem.put("facing", cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
			// Orientation is the sensor mounting angle reported by the API, passed through
			// unchanged.
			cameraItem.put("orientation", cameraInfo.orientation);
			cameras.add(cameraItem);
		}
		result.put("cameras", cameras);
		// The nested object is created empty and then filled through getJSONObject, so it ends up in
		// the result with all four stored values.
		result.put("persistConfig", new JSONObject());
		result.getJSONObject("persistConfig").put("baiduRotation", sPersistBaiduRotation);
		result.getJSONObject("persistConfig").put("previewRotation", sPersistPreviewRotation);
		result.getJSONObject("persistConfig").put("captureRotation", sPersistCaptureRotation);
		result.getJSONObject("persistConfig").put("cameraId", sPersistCameraId);
		callBack(callback, result);
	}

	/**
	 * 开启人脸活体检测
	 *
	 * @param config   参数:
	 *                 key:
	 *                 detectAreas 识别的人脸区域
	 *                 isBack 是否背面摄像头
	 *                 cameraRatio 摄像头比例
	 *                 circleRatio 人脸框大小
	 *                 cameraRatioL 横屏-摄像头比例
	 *                 circleRatioL 横屏-人脸框大小
	 *                 debug 是否开启横屏调试
	 *                 baiduRotation 百度SDK旋转角度（逆时针，如果人脸框位置不对，可修改后调试）
	 *                 previewRotation 预览旋转角度（如果预览拉伸，可修改后调试）
	 *                 captureRotation 拍照旋转角度（如果拍照拉伸，可修改后调试）
	 *                 cameraId 摄像头ID（如果360上人脸框不对，可尝试修改后调试）
	 *                 circleOffsetX 人脸框X轴偏移量（像素，正数向右，负数向左，用于微调圆框位置）
	 *                 circleOffsetY 人脸框Y轴偏移量（像素，正数向下，负数向上，用于微调圆框位置）
	 *                 isEnableSound 开启语音提示
	 *                 livenessList 活体检测列表('HeadDown',"HeadUp","Eye","HeadLeft","Mouth","HeadRight")
	 *                 isLivenessRandom 是否开启活体随机
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void faceliveness(JSONObject config, UniJSCallback callback) {
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Context context = mWXSDKInstance.getContext();
			// Detection is refused with 201 until init has succeeded.
			if (!mIsInitSuccess) {
				JSONObject result = new JSONObject();
				result.put("code", 201);
				result.put("msg", "没有初始化");
				callBack(callback, result);
				return;
			}

			// Stored so that onActivityResult can route a result here through asyncCallBack.
			asyncRequestBack = callback;
			// The view settings are static and would otherwise carry over from the previous call,
			// so each call restores these defaults first, then applies the overrides given in
			// config.
			FaceDetectRoundView.SURFACE_RATIO = 0.75f;
			FaceDetectRoundView.WIDTH_SPACE_RATIO = 0.33f;
			FaceDetectRoundView.SURFACE_RATIO_L = 0.75f;
			FaceDetectRoundView.WIDTH_SPACE_RATIO_L = 0.33f;
			FaceDetectRoundView.IS_DEBUG = false;
			FaceDetectRoundView.IS_BACK = false;
			JSONArray detectAreas = null;
			if (config.containsKey("debug")) {
				FaceDetectRoundView.IS_DEBUG = config.getBooleanValue("debug");
			}
			if (config.containsKey("isBack")) {
				FaceDetectRoundView.IS_BACK = config.getBooleanValue("isBack");
			}
			if (config.containsKey("detectAreas")) {
				detectAreas = config.getJSONArray("detectAreas");
			}

			if (config.containsKey("cameraRatio")) {
				FaceDetectRoundView.SURFACE_RATIO = config.getFloatValue("cameraRatio");
			}
			if (config.containsKey("circleRatio")) {
				FaceDetectRoundView.WIDTH_SPACE_RATIO = config.getFloatValue("circleRatio");
			}

			if (config.containsKey("cameraRatioL")) {
				FaceDetectRoundView.SURFACE_RATIO_L = config.getFloatValue("cameraRatioL");
			}
			if (config.containsKey("circleRatioL")) {
				FaceDetectRoundView.WIDTH_SPACE_RATIO_L = config.getFloatValue("circleRatioL");
			}

			// Persisted camera values come first and per-call keys override them for this launch
			// only. For example, after setCameraConfig({baiduRotation: 90}), a call with
			// {baiduRotation: 270} uses 270, the next call without the key uses 90 again, and
			// sPersistBaiduRotation itself is never changed here.
			FaceDetectRoundView.BAIDU_ROTATION = sPersistBaiduRotation;
			FaceDetectRoundView.PREVIEW_ROTATION = sPersistPreviewRotation;
			FaceDetectRoundView.CAPTURE_ROTATION = sPersistCaptureRotation;
			FaceDetectRoundView.CAMERA_ID = sPersistCameraId;

			if (config.containsKey("baiduRotation")) {
				FaceDetectRoundView.BAIDU_ROTATION = config.getIntValue("baiduRotation");
			}
			if (config.containsKey("previewRotation")) {
				FaceDetectRoundView.PREVIEW_ROTATION = config.getIntValue("previewRotation");
			}
			if (config.containsKey("captureRotation")) {
				FaceDetectRoundView.CAPTURE_ROTATION = config.getIntValue("captureRotation");
			}
			if (config.containsKey("cameraId")) {
				FaceDetectRoundView.CAMERA_ID = config.getIntValue("cameraId");
			}
			// 人脸框位置微调（像素单位，正数向右/向下，负数向左/向上）
			FaceDetectRoundView.CIRCLE_OFFSET_X = 0f;
			FaceDetectRoundView.CIRCLE_OFFSET_Y = 0f;
			// Offsets are reset to 0 just above, so they apply only to the call that passes them.
			if (config.containsKey("circleOffsetX")) {
				FaceDetectRoundView.CIRCLE_OFFSET_X = config.getFloatValue("circleOffsetX");
			}
			if (config.containsKey("circleOffsetY")) {
				FaceDetectRoundView.CIRCLE_OFFSET_Y = config.getFloatValue("circleOffsetY");
			}

			// Only livenessList, isLivenessRandom and isEnableSound are applied here; thresholds
			// and other fields are not touched by this call. The list is parsed the same way as in
			// setFaceConfig, and unknown names are skipped.
			FaceConfig faceConfig = CustomFaceSDKManager.getInstance().getFaceConfig();
			if (config.containsKey("livenessList")) {
				// 设置活体动作，通过设置list，LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
				// LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft, LivenessTypeEunm.HeadRight
				JSONArray array = config.getJSONArray("livenessList");
				List<LivenessTypeEnum> livenessList = new ArrayList<>();
				for (Object item : array) {
					switch ((String) item) {
						case "Eye":
							livenessList.add(LivenessTypeEnum.Eye);
							break;
						case "Mouth":
							livenessList.add(LivenessTypeEnum.Mouth);
							break;
						case "HeadUp":
							livenessList.add(LivenessTypeEnum.HeadUp);
							break;
						case "HeadDown":
							livenessList.add(LivenessTypeEnum.HeadDown);
							break;
						case "HeadLeft":
							livenessList.add(LivenessTypeEnum.HeadLeft);
							break;
						case "HeadRight":
							livenessList.add(LivenessTypeEnum.HeadRight);
							break;
					}
				}
				faceConfig.setLivenessTypeList(livenessList);
			}


			if (config.containsKey("isLivenessRandom")) {
				// 设置非配合活体检测
				faceConfig.setLivenessRandom(config.getBooleanValue("isLivenessRandom")); // true为随机验证活体动作，false为顺序执行活体动作（默认）
			}
			// 为了便于集成测试，我们提供关闭或打开提示音接口
			if (config.containsKey("isEnableSound")) {
				boolean isEnableSound = config.getBooleanValue("isEnableSound");
				faceConfig.setSound(isEnableSound); // isEnableSound 为false则是关闭提示音，true为打开提示音次数
			}

			// The changed config is stored before the activity starts, so the new activity reads
			// it.
			CustomFaceSDKManager.getInstance().setFaceConfig(faceConfig);

			Intent intent = new Intent(context, FaceLivenessExpActivity.class);

			// detectAreas is copied into a plain int array for the intent. For example [40, 80,
			// 600, 900] becomes int[4] {40, 80, 600, 900}; if the key is missing, no extra is
			// added.
			if (detectAreas != null) {
				int[] areas = new int[detectAreas.size()];
				for (int i = 0; i < detectAreas.size(); i++) {
					areas[i] = detectAreas.getIntValue(i);
				}
				intent.putExtra("detectAreas", areas);
			}

			PPUtil ppUtil = new PPUtil();
			// The listener turns the result model into the JSON reply: empty image strings are
			// left out of the result, and an empty msg is replaced with the cancel text "取消".
			ppUtil.openBaiduFace(this.mUniSDKInstance.getContext(), intent, new PPResultListener() {
				@Override
				public void onCallBack(PPResultModel resultModel) {
					JSONObject result = new JSONObject();
					result.put("code", resultModel.code);
					if (!resultModel.base64Image.isEmpty()) result.put("base64Image", resultModel.base64Image);
					if (!resultModel.base64ImageCrop.isEmpty())
						result.put("base64ImageCrop", resultModel.base64ImageCrop);
					if (!resultModel.msg.isEmpty()) {
						result.put("msg", resultModel.msg);
					} else {
						result.put("msg", "取消");
					}
					callBack(callback, result);
				}
			});
		}
	}

	/**
	 * 开启人脸检测
	 *
	 * @param config   参数:
	 *                 key:
	 *                 detectAreas 识别的人脸区域
	 *                 isBack 是否背面摄像头
	 *                 cameraRatio 摄像头比例
	 *                 circleRatio 人脸框大小
	 *                 cameraRatioL 横屏-摄像头比例
	 *                 circleRatioL 横屏-人脸框大小
	 *                 debug 是否开启横屏调试
	 *                 baiduRotation 百度SDK旋转角度（逆时针，如果人脸框位置不对，可修改后调试）
	 *                 previewRotation 预览旋转角度（如果预览拉伸，可修改后调试）
	 *                 captureRotation 拍照旋转角度（如果拍照拉伸，可修改后调试）
	 *                 cameraId 摄像头ID（如果360上人脸框不对，可尝试修改后调试）
	 *                 circleOffsetX 人脸框X轴偏移量（像素，正数向右，负数向左，用于微调圆框位置）
	 *                 circleOffsetY 人脸框Y轴偏移量（像素，正数向下，负数向上，用于微调圆框位置）
	 *                 isEnableSound 开启语音提示
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void recycler(JSONObject config, UniJSCallback callback) {
		// Same flow as faceliveness: check init, reset and override the static view settings,
		// merge persisted camera values, then launch. It differs in touching only the sound
		// setting in FaceConfig and in starting FaceDetectExpActivity.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Context context = mWXSDKInstance.getContext();
			if (!mIsInitSuccess) {
				JSONObject result = new JSONObject();
				result.put("code", 201);
				result.put("msg", "没有初始化");
				callBack(callback, result);
				return;
			}

			asyncRequestBack = callback;
			FaceDetectRoundView.SURFACE_RATIO = 0.75f;
			FaceDetectRoundView.WIDTH_SPACE_RATIO = 0.33f;
			FaceDetectRoundView.SURFACE_RATIO_L = 0.75f;
			FaceDetectRoundView.WIDTH_SPACE_RATIO_L = 0.33f;
			FaceDetectRoundView.IS_DEBUG = false;
			FaceDetectRoundView.IS_BACK = false;
			JSONArray detectAreas = null;
			if (config.containsKey("debug")) {
				FaceDetectRoundView.IS_DEBUG = config.getBooleanValue("debug");
			}
			if (config.containsKey("isBack")) {
				FaceDetectRoundView.IS_BACK = config.getBooleanValue("isBack");
			}
			if (config.containsKey("detectAreas")) {
				detectAreas = config.getJSONArray("detectAreas");
			}

			if (config.containsKey("cameraRatio")) {
				FaceDetectRoundView.SURFACE_RATIO = config.getFloatValue("cameraRatio");
			}
			if (config.containsKey("circleRatio")) {
				FaceDetectRoundView.WIDTH_SPACE_RATIO = config.getFloatValue("circleRatio");
			}

			if (config.containsKey("cameraRatioL")) {
				FaceDetectRoundView.SURFACE_RATIO_L = config.getFloatValue("cameraRatioL");
			}
			if (config.containsKey("circleRatioL")) {
				FaceDetectRoundView.WIDTH_SPACE_RATIO_L = config.getFloatValue("circleRatioL");
			}

			FaceDetectRoundView.BAIDU_ROTATION = sPersistBaiduRotation;
			FaceDetectRoundView.PREVIEW_ROTATION = sPersistPreviewRotation;
			FaceDetectRoundView.CAPTURE_ROTATION = sPersistCaptureRotation;
			FaceDetectRoundView.CAMERA_ID = sPersistCameraId;

			if (config.containsKey("baiduRotation")) {
				FaceDetectRoundView.BAIDU_ROTATION = config.getIntValue("baiduRotation");
			}
			if (config.containsKey("previewRotation")) {
				FaceDetectRoundView.PREVIEW_ROTATION = config.getIntValue("previewRotation");
			}
			if (config.containsKey("captureRotation")) {
				FaceDetectRoundView.CAPTURE_ROTATION = config.getIntValue("captureRotation");
			}
			if (config.containsKey("cameraId")) {
				FaceDetectRoundView.CAMERA_ID = config.getIntValue("cameraId");
			}
			// 人脸框位置微调（像素单位，正数向右/向下，负数向左/向上）
			FaceDetectRoundView.CIRCLE_OFFSET_X = 0f;
			FaceDetectRoundView.CIRCLE_OFFSET_Y = 0f;
			if (config.containsKey("circleOffsetX")) {
				FaceDetectRoundView.CIRCLE_OFFSET_X = config.getFloatValue("circleOffsetX");
			}
			if (config.containsKey("circleOffsetY")) {
				FaceDetectRoundView.CIRCLE_OFFSET_Y = config.getFloatValue("circleOffsetY");
			}

			// Liveness list and random order are not read here; whatever setFaceConfig or
			// faceliveness left in the config is used.
			FaceConfig faceConfig = CustomFaceSDKManager.getInstance().getFaceConfig();
			// 为了便于集成测试，我们提供关闭或打开提示音接口
			if (config.containsKey("isEnableSound")) {
				boolean isEnableSound = config.getBooleanValue("isEnableSound");
				faceConfig.setSound(isEnableSound); // isEnableSound 为false则是关闭提示音，true为打开提示音次数
			}

			CustomFaceSDKManager.getInstance().setFaceConfig(faceConfig);

			// The detection activity gets the same detectAreas extra format as the liveness
			// activity.
			Intent intent = new Intent(context, FaceDetectExpActivity.class);

			if (detectAreas != null) {
				int[] areas = new int[detectAreas.size()];
				for (int i = 0; i < detectAreas.size(); i++) {
					areas[i] = detectAreas.getIntValue(i);
				}
				intent.putExtra("detectAreas", areas);
			}

			PPUtil ppUtil = new PPUtil();
			ppUtil.openBaiduFace(this.mUniSDKInstance.getContext(), intent, new PPResultListener() {
				@Override
				public void onCallBack(PPResultModel resultModel) {
					JSONObject result = new JSONObject();
					result.put("code", resultModel.code);
					if (!resultModel.base64Image.isEmpty()) result.put("base64Image", resultModel.base64Image);
					if (!resultModel.base64ImageCrop.isEmpty())
						result.put("base64ImageCrop", resultModel.base64ImageCrop);
					if (!resultModel.msg.isEmpty()) {
						result.put("msg", resultModel.msg);
					} else {
						result.put("msg", "取消");
					}
					callBack(callback, result);
				}
			});
		}
	}

	/**
	 * Null-safe reply used by all the direct-reply paths; a null callback, as passed from
	 * initSuccess, means no reply.
	 */
	private void callBack(UniJSCallback callback, JSONObject result) {
		if (callback != null) {
			callback.invoke(result);
		}
	}

	/**
	 * Sends to whichever callback was stored last in asyncRequestBack; if none was stored, the
	 * result is dropped.
	 */
	private void asyncCallBack(JSONObject result) {
		if (asyncRequestBack != null) {
			asyncRequestBack.invoke(result);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both detection request codes share one reply path. The activity's resultCode becomes
		// "code" as is, so its value depends on what the activity set.
		if (requestCode == DETECT_REQUEST_CODE || requestCode == LIVE_REQUEST_CODE) {
			JSONObject result = new JSONObject();
			result.put("code", resultCode);
			// Each extra is copied only when present; a null intent yields just the code and the
			// cancel message.
			if (data != null && data.hasExtra("base64Image")) {
				result.put("base64Image", data.getStringExtra("base64Image"));
			}
			if (data != null && data.hasExtra("base64ImageCrop")) {
				result.put("base64ImageCrop", data.getStringExtra("base64ImageCrop"));
			}
			if (data != null && data.hasExtra("msg")) {
				result.put("msg", data.getStringExtra("msg"));
			} else {
				result.put("msg", "取消");
			}
			asyncCallBack(result);
		} else {
			// Other request codes are not for this module and go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Requests only the CAMERA permission; the outcome is reported through asyncCallBack to the
	 * callback stored by checkRequestPermissions.
	 */
	private void requestPermissions(Activity context) {
		XXPermissions.with(context)
				.permission(Manifest.permission.CAMERA)
				.request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean allGranted) {
						// A reply is sent here only when every requested permission was granted;
						// onDenied covers the denial case.
						if (allGranted) {
							JSONObject result = new JSONObject();
							result.put("code", 200);
							result.put("msg", "权限检查通过");
							asyncCallBack(result);
						}
					}

					@Override
					public void onDenied(List<String> permissions, boolean never) {
						JSONObject result = new JSONObject();
						result.put("code", 201);
						// The never flag separates a permanent denial, which can then only be
						// undone in system settings (see openAppPermissionSetting), from an
						// ordinary one.
						if (never) {
							result.put("msg", "相机权限被永久拒绝，请到设置中手动开启");
						} else {
							result.put("msg", "相机权限被拒绝");
						}
						asyncCallBack(result);
					}
				});
	}

}
