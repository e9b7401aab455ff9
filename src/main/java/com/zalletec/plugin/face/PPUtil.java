package com.zalletec.plugin.face;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;

/**
 * Opens a face screen for a result and hands that result to a listener. The screen is started
 * from a headless fragment of the caller's Activity, so the result reaches the fragment and not
 * the Activity's (or a module's) onActivityResult: the caller is answered once.
 */
public class PPUtil {
    /**
     * Set by finishScreen. They differ from RESULT_OK (-1) and RESULT_CANCELED (0), so back cannot
     * be taken for either.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILURE = 201;
    /**
     * Each fragment starts only one screen, so a fixed code is enough.
     */
    private static final int REQUEST_CODE = 1;

    public void openBaiduFace(Context context, Intent intent, PPResultListener listener) {
        // The context must be an Activity; anything else throws ClassCastException.
        Activity activity = (Activity) context;
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        // commitNow attaches the fragment before the next line. A fragment that is not attached
        // throws IllegalStateException on startActivityForResult.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Ends a face screen on the SDK's completion: 200 with the source and crop images and the
     * message when it succeeded, 201 with the message when it failed.
     */
    static void finishScreen(Activity screen, FaceStatusEnum status, String message,
                             String base64Source, String base64Crop) {
        Intent data = new Intent();
        // Images are sent only on success. On failure they are absent and the model reads them as
        // "".
        if (status == FaceStatusEnum.OK) {
            data.putExtra("base64Image", base64Source);
            data.putExtra("base64ImageCrop", base64Crop);
        }
        data.putExtra("msg", message);
        screen.setResult(status == FaceStatusEnum.OK ? CODE_SUCCESS : CODE_FAILURE, data);
        screen.finish();
    }

    /** Receives the screen's result, hands it on and removes itself. */
    public static class ResultFragment extends Fragment {
        PPResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed first, so it goes even if the listener throws. State loss is allowed because
            // a result can arrive after the Activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            PPResultModel model = new PPResultModel();
            model.code = resultCode;
            // Back sends no data, so every field stays "" and only the code tells the outcome.
            if (data != null) {
                model.base64Image = extra(data, "base64Image");
                model.base64ImageCrop = extra(data, "base64ImageCrop");
                model.msg = extra(data, "msg");
            }
            // A fragment the system recreates has no listener, and its result is dropped.
            if (listener != null) {
                listener.onCallBack(model);
            }
        }

        private static String extra(Intent data, String name) {
            String value = data.getStringExtra(name);
            return value == null ? "" : value;
        }
    }
}
