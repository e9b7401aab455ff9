/*
 * Stand-in for the face SDK (engine, camera screens and licence check; not served by a registry):
 * the answer of FaceSDKManager.initialize.
 */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
