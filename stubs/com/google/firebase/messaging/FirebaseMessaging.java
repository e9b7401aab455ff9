/*
 * Small replacement for Firebase Cloud Messaging (firebase-messaging is not served by the
 * registry; FirebaseApp and FirebaseOptions are the real firebase-common). There is no FCM server
 * here: the token is made on the device, once per app instance, from the app's sender id and a
 * random instance id, and kept. Without Google Play services the token request fails with an
 * IOException, as FCM's does.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFERENCES = "com.google.firebase.messaging";

    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    /**
     * The instance of the default FirebaseApp; throws IllegalStateException when none is
     * initialised, and IllegalArgumentException when its settings lack the project id or the API
     * key, which FCM needs to reach its server.
     */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseOptions options = app.getOptions();
        if (TextUtils.isEmpty(options.getProjectId()) || TextUtils.isEmpty(options.getApiKey())) {
            throw new IllegalArgumentException("FCM needs the project id and the API key in FirebaseOptions");
        }
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        preferences().edit().putBoolean("auto_init", enable).apply();
    }

    public Task<String> getToken() {
        Context context = app.getApplicationContext();
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
        }
        String key = "token|" + app.getOptions().getApplicationId();
        String token = preferences().getString(key, null);
        if (token == null) {
            String senderId = app.getOptions().getGcmSenderId();
            token = UUID.randomUUID().toString().replace("-", "") + ":" + senderId;
            preferences().edit().putString(key, token).apply();
        }
        return Tasks.forResult(token);
    }

    private SharedPreferences preferences() {
        return app.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
