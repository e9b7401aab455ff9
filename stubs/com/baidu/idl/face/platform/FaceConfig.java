/*
 * Stand-in for the face SDK (not served by a registry): the engine's settings, kept as given.
 */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    public int minFaceSize;
    public float notFaceValue;
    public float blurnessValue;
    public float brightnessValue;
    public float occlusionLeftEyeValue;
    public float occlusionRightEyeValue;
    public float occlusionNoseValue;
    public float occlusionMouthValue;
    public float occlusionLeftContourValue;
    public float occlusionRightContourValue;
    public float occlusionChinValue;
    public float occlusionValue;
    public long timeDetectModule;
    public long timeLivenessCourse;
    public int headPitchValue;
    public int headYawValue;
    public float eyeClosedValue;
    public int cacheImageNum;
    public boolean openMask;
    public float maskValue;
    public List<LivenessTypeEnum> livenessTypeList;
    public boolean livenessRandom;
    public boolean sound;
    public float scale;
    public int cropHeight;
    public float enlargeRatio;
    public float faceFarRatio;

    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }
    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }
    public void setOcclusionLeftEyeValue(float value) { this.occlusionLeftEyeValue = value; }
    public void setOcclusionRightEyeValue(float value) { this.occlusionRightEyeValue = value; }
    public void setOcclusionNoseValue(float value) { this.occlusionNoseValue = value; }
    public void setOcclusionMouthValue(float value) { this.occlusionMouthValue = value; }
    public void setOcclusionLeftContourValue(float value) { this.occlusionLeftContourValue = value; }
    public void setOcclusionRightContourValue(float value) { this.occlusionRightContourValue = value; }
    public void setOcclusionChinValue(float value) { this.occlusionChinValue = value; }
    public void setOcclusionValue(float value) { this.occlusionValue = value; }
    public void setTimeDetectModule(long timeDetectModule) { this.timeDetectModule = timeDetectModule; }
    public void setTimeLivenessCourse(long timeLivenessCourse) { this.timeLivenessCourse = timeLivenessCourse; }
    public void setHeadPitchValue(int headPitchValue) { this.headPitchValue = headPitchValue; }
    public void setHeadYawValue(int headYawValue) { this.headYawValue = headYawValue; }
    public void setEyeClosedValue(float eyeClosedValue) { this.eyeClosedValue = eyeClosedValue; }
    public void setCacheImageNum(int cacheImageNum) { this.cacheImageNum = cacheImageNum; }
    public void setOpenMask(boolean openMask) { this.openMask = openMask; }
    public void setMaskValue(float maskValue) { this.maskValue = maskValue; }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { this.livenessTypeList = list; }
    public void setLivenessRandom(boolean livenessRandom) { this.livenessRandom = livenessRandom; }
    public void setSound(boolean sound) { this.sound = sound; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }
    public void setEnlargeRatio(float enlargeRatio) { this.enlargeRatio = enlargeRatio; }
    public void setFaceFarRatio(float faceFarRatio) { this.faceFarRatio = faceFarRatio; }
}
