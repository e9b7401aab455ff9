/*
 * Stand-in for the face SDK's liveness screen (a camera and an engine; not served by a registry).
 * It owns no camera: the engine, or a test or a try in its place, reports the end of a run
 * through onLivenessCompletion with the captured images as base64.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusEnum;

public abstract class FaceLivenessActivity extends Activity {
    public abstract void onLivenessCompletion(FaceStatusEnum status, String message,
                                              String base64Source, String base64Crop);
}
