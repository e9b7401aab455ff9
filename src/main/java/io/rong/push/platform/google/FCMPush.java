/*
 * Registers for Firebase Cloud Messaging push and reports the outcome to PushManager. register
 * first checks that the Firebase configuration resources exist, then initializes the Firebase app,
 * turns on messaging auto-init and checks Play services, and finally requests a token
 * asynchronously. Each failure is reported through IPush.onGetTokenError. When the token request
 * completes, PushManager.onReceiveToken gets either the fresh token or, if fetching failed, a
 * previously cached one.
 */
package io.rong.push.platform.google;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import io.rong.common.fwlog.FwLog;
import io.rong.common.rlog.RLog;
import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.common.PushCacheHelper;
import io.rong.push.core.PushUtils;
import io.rong.push.platform.IPush;
import io.rong.push.pushconfig.PushConfig;
import io.rong.push.pushconfig.PushConfigCenter;

public class FCMPush implements IPush {
    private static final String TAG = "FCMPush";

    @Override
    public void register(final Context context, PushConfig config, long id) {
        FwLog.info(FwLog.LogTag.L_PUSH_CONFIG_REGISTER_T, FwLog.param("id", id).add("pushType", PushType.GOOGLE_FCM.getName()).add("info", "start register"));
        // fromResource returns null when the app's resources lack the Firebase values, such as the
        // application id, so registration stops with an error and does not initialize.
        FirebaseOptions firebaseOptions = FirebaseOptions.fromResource(context);
        if (firebaseOptions == null) {
            FwLog.info(FwLog.LogTag.L_PUSH_CONFIG_REGISTER_R, FwLog.param("id", id).add("pushType", PushType.GOOGLE_FCM.getName()).add("info", "load fcm sdk applicationId failed, please check."));
            IPush.onGetTokenError(PushType.GOOGLE_FCM, -1, "load fcm sdk applicationId failed, please check config.");
        } else {
            // An initialization failure returns at once, because the messaging calls below need a
            // Firebase app.
            try {
                FirebaseApp.initializeApp(context);
            } catch (Exception e) {
                FwLog.info(FwLog.LogTag.L_PUSH_CONFIG_REGISTER_R, FwLog.param("id", id).add("pushType", PushType.GOOGLE_FCM.getName()).add("info", "FirebaseApp initializeApp failed，e:" + e.getMessage()));
                IPush.onGetTokenError(PushType.GOOGLE_FCM, -1, "FirebaseApp initializeApp failed，e:" + e.getMessage());
                return;
            }
            try {
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                long ret = PushUtils.checkPlayServices(context);
                // A nonzero Play services result is reported as the error code, but registration
                // does not return here, so the token request below still runs.
                if (ret != 0) {
                    IPush.onGetTokenError(PushType.GOOGLE_FCM, ret, "checkPlayServices failed, result:" + ret);
                }

                // The listener runs after register has returned, so its result reaches PushManager
                // asynchronously.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The cached token is looked up on every completion, but it is used only
                        // when the fresh request fails.
                        String cachedToken = PushConfigCenter.getToken(PushCacheHelper.getInstance().getToken(context), PushType.GOOGLE_FCM);
                        if (task.isSuccessful()) {
                            String appToken = task.getResult();
                            PushManager.getInstance().onReceiveToken(context, PushType.GOOGLE_FCM, appToken, null, true);
                        } else {
                            String message = "Unknown error";
                            if (task.getException() != null) {
                                message = task.getException().getMessage();
                                RLog.e(TAG, message);
                            }
                            FwLog.info(FwLog.LogTag.L_PUSH_CONFIG_S, FwLog
                                    .param("cachedToken", cachedToken)
                                    .add("pushType", PushType.GOOGLE_FCM.getName())
                                    .add("info", "get fcm token error ")
                                    .add("message", message));
                            // With no cached token to fall back on, the failure is reported with
                            // the exception text or a generic message, and no token is delivered.
                            if (TextUtils.isEmpty(cachedToken)) {
                                Exception e = task.getException();
                                String tmpMsg = "get fcm token error";
                                if (e != null) {
                                    tmpMsg = e.getMessage();
                                }
                                IPush.onGetTokenError(getPushType(), -1, tmpMsg);
                                return;
                            }
                            // Otherwise the earlier stored token is delivered the same way a fresh
                            // token would be.
                            PushManager.getInstance().onReceiveToken(context, PushType.GOOGLE_FCM, cachedToken, null, true);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception from the messaging calls, including getInstance, ends up here and
                // is reported with code -1.
                RLog.e(TAG, "getInstance() is null", e);
                IPush.onGetTokenError(PushType.GOOGLE_FCM, -1, "getInstance() is null, please check fcm sdk config.");
            }

        }
    }

    @Override
    public PushType getPushType() {
        return PushType.GOOGLE_FCM;
    }

}
