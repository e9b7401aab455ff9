package com.zalletec.plugin.face;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

/**
 * The liveness screen opened by faceliveness; back leaves RESULT_CANCELED and no extras.
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    /**
     * Replaces the SDK's completion handling: the screen ends with 200 or 201, carrying images and
     * message as extras.
     */
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     String base64Source, String base64Crop) {
        PPUtil.finishScreen(this, status, message, base64Source, base64Crop);
    }
}
