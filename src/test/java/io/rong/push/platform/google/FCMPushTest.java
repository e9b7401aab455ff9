/*
 * Runs FCMPush.register under Robolectric with the real FirebaseApp and a FirebaseMessaging that
 * makes a token on the device once per app and keeps it in SharedPreferences. PushManager is a
 * singleton that keeps the last token and the last error, which each test reads. Tokens arrive
 * through task listeners, so tests idle the main looper before reading them.
 */
package io.rong.push.platform.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.pushconfig.PushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMPushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PushManager manager = PushManager.getInstance();

    @After
    public void clearFirebase() {
        // Removes every FirebaseApp so the next test starts without a default app.
        FirebaseApp.clearInstancesForTest();
    }

    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // FirebaseMessaging.getToken only checks that this package is installed.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void register() {
        new FCMPush().register(context, new PushConfig(), 7);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerDeliversTheTokenForFcm() {
        installPlayServices();
        register();
        String token = manager.getLastToken();
        // The expected token is "FCM:" then the device-made token, whose tail is the sender id
        // 100000000000.
        assertTrue(token, token.startsWith("FCM:") && token.endsWith(":100000000000"));
        register();
        // The second register reads the token saved under the application id, so it must not
        // change.
        assertEquals("the app instance keeps its token", token, manager.getLastToken());
        assertEquals(PushType.GOOGLE_FCM, new FCMPush().getPushType());
    }

    @Test
    public void missingPlayServicesReportsTheCheckThenTheTokenFailure() {
        new FCMPush().register(context, new PushConfig(), 7);
        // The Play services check fails at once, before the looper runs; the token task failure
        // arrives only after idle.
        assertEquals("FCM 1 checkPlayServices failed, result:1", manager.getLastError());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FCM -1 MISSING_INSTANCEID_SERVICE", manager.getLastError());
    }

    @Test
    public void missingPlayServicesDeliversTheCachedTokenAgain() {
        installPlayServices();
        register();
        String token = manager.getLastToken();
        // Preferences survive clearing FirebaseApp and removing the package, so the test expects
        // the earlier token to be delivered again while the error is the failed check.
        FirebaseApp.clearInstancesForTest();
        shadowOf(context.getPackageManager()).deletePackage("com.google.android.gms");
        register();
        assertEquals(token, manager.getLastToken());
        assertEquals("FCM 1 checkPlayServices failed, result:1", manager.getLastError());
    }

    @Test
    public void firebaseMessagingThrowingIsReported() {
        // A default app without project id or API key makes FirebaseMessaging.getInstance throw
        // IllegalArgumentException, which register must report.
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:100000000000:android:0000000000000000").build());
        register();
        assertEquals("FCM -1 getInstance() is null, please check fcm sdk config.", manager.getLastError());
    }
}
