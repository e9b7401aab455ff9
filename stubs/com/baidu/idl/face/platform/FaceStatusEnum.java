/*
 * Stand-in for the face SDK (not served by a registry): how a detection or liveness run ended.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_Timeout
}
