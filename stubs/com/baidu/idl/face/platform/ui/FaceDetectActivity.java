/*
 * Stand-in for the face SDK's detect screen (a camera and an engine; not served by a registry).
 * It owns no camera: the engine, or a test or a try in its place, reports the end of a run
 * through onDetectCompletion with the captured images as base64.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusEnum;

public abstract class FaceDetectActivity extends Activity {
    public abstract void onDetectCompletion(FaceStatusEnum status, String message,
                                            String base64Source, String base64Crop);
}
