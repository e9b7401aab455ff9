package com.zalletec.plugin.face;

import android.content.Context;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Offline mode of the face SDK and the module's FaceConfig holder. initialize reaches the SDK's
 * own initialize by reflection, so the SDK's licence check decides here too; the config and
 * release act on the SDK's manager.
 */
public class CustomFaceSDKManager {
    /**
     * One instance per process. The config and release act on the SDK's single manager, not on
     * state in this object.
     */
    private static final CustomFaceSDKManager INSTANCE = new CustomFaceSDKManager();

    public static CustomFaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        try {
            // Looked up at run time. If the SDK has no such method, the caller gets initFailure
            // with -1 instead of a crash.
            Method initialize = FaceSDKManager.class.getMethod("initialize",
                    Context.class, String.class, String.class, IInitCallback.class);
            initialize.invoke(FaceSDKManager.getInstance(), context, licenseId, licenseFileName, callback);
        } catch (InvocationTargetException e) {
            // Reports the SDK's own exception, not the reflection wrapper.
            callback.initFailure(-1, String.valueOf(e.getCause()));
        } catch (ReflectiveOperationException e) {
            callback.initFailure(-1, e.toString());
        }
    }

    public FaceConfig getFaceConfig() {
        return FaceSDKManager.getInstance().getFaceConfig();
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }

    public void release() {
        FaceSDKManager.getInstance().release();
    }
}
