package com.zalletec.plugin.face;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

/**
 * The detect screen opened by recycler; back leaves RESULT_CANCELED and no extras.
 */
public class FaceDetectExpActivity extends FaceDetectActivity {
    /**
     * Replaces the SDK's completion handling: the screen ends with 200 or 201, carrying images and
     * message as extras.
     */
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   String base64Source, String base64Crop) {
        PPUtil.finishScreen(this, status, message, base64Source, base64Crop);
    }
}
