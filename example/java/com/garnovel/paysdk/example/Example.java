/*
 * Drives SDK calls listed in a JSON file under Robolectric and prints what each call produced. run
 * sends each call to register, to invoke or to a "no such module" line. It then idles the main
 * looper and lets followScreens start, or retire, the screens the call asked for. print counts
 * lines in printed, which run resets for each call, so a call that printed nothing still gets a
 * line. The page Activity is shared by all calls, and openScreens carries started screens from one
 * call to the next until they finish.
 */
package com.garnovel.paysdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnovel.paysdk.LocalSDKModule;
import com.garnovel.paysdk.SDKModule;
import com.garnovel.paysdk.sdk.LocalJSCallback;
import com.garnovel.paysdk.sdk.WebSDKActivity;
import com.zalletec.plugin.face.ZalleTecBDFaceModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.rong.push.PushManager;
import io.rong.push.platform.google.FCMPush;
import io.rong.push.pushconfig.PushConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Does the hosts' part under Robolectric: an Activity is the page; SDKModule and
 * ZalleTecBDFaceModule are created once with that page as their instance, as the uni-app runtime
 * does; LocalSDKModule is called as a native app calls it; FCMPush.register as PushManager calls
 * it. Runs the calls of the JSON file named by the system property "calls", in order, and prints
 * one line for each answer, opened or closed screen, or exception.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * One host Activity, taken through setup, serves the whole run. Screens started from it are
     * read back from its shadow by followScreens.
     */
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Screens started by earlier calls that have not finished yet. followScreens adds to it, and
     * drops a screen once it is finishing and destroyed.
     */
    private final List<ActivityController<? extends Activity>> openScreens = new ArrayList<>();
    /**
     * Lines printed for the current call. run sets it to 0 before each call and checks it after
     * the screens have been followed.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        // Keyed by simple class name, which is what the file's "module" field must match.
        Map<String, Object> modules = new HashMap<>();
        for (UniModule module : new UniModule[] {new SDKModule(), new ZalleTecBDFaceModule()}) {
            // Both instance fields get the same instance over the page, so module code that reads
            // either field sees the page.
            module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(page);
            modules.put(module.getClass().getSimpleName(), module);
        }
        // LocalSDKModule maps to null. containsKey still finds it, and invoke then calls the
        // method with no receiver, which works only for static methods.
        modules.put("LocalSDKModule", null);
        // A missing "calls" property makes Paths.get fail before any call runs, and the run ends.
        String file = new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8);
        for (Object item : JSON.parseArray(file)) {
            // This cast is outside the try, so a list item that is not an object ends the whole
            // run.
            JSONObject call = (JSONObject) item;
            String name = call.getString("module") + "." + call.getString("method");
            // Without "args" the call has no file arguments. Callbacks and the Activity are filled
            // in by invoke, not taken from args.
            JSONArray args = call.containsKey("args") ? call.getJSONArray("args") : new JSONArray();
            printed = 0;
            try {
                // FCMPush is matched before the module map and needs no entry in it. Its first
                // argument is the id, and "playServices" decides whether that package is
                // installed.
                if (call.getString("module").equals("FCMPush")) {
                    register(name, args.getLongValue(0), call.getBooleanValue("playServices"));
                } else if (!modules.containsKey(call.getString("module"))) {
                    print(name, "no such module");
                } else {
                    invoke(name, modules.get(call.getString("module")), call.getString("method"), args);
                }
            } catch (InvocationTargetException e) {
                // Reflection wraps what the module method threw, so the cause is printed instead
                // of the wrapper.
                print(name, "threw " + e.getCause());
            } catch (Exception e) {
                print(name, "threw " + e);
            }
            // Runs work that the call posted to the main thread, so answers given from there are
            // printed under this call before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            followScreens(name);
            // Ensures every call shows at least one line, even when its answer comes later or
            // never.
            if (printed == 0) {
                print(name, "returned, no answer yet");
            }
        }
    }

    private void print(String name, String text) {
        // Newlines are flattened so each answer stays on one output line.
        System.out.println(name + " -> " + text.replace('\n', ' '));
        printed++;
    }

    /** Calls a module method with the file's arguments converted to its parameter types. */
    private void invoke(String name, Object module, String methodName, JSONArray args) throws Exception {
        // A null module stands for LocalSDKModule, whose public methods are then called with no
        // receiver.
        Class<?> type = module == null ? LocalSDKModule.class : module.getClass();
        Method method = null;
        for (Method candidate : type.getMethods()) {
            // Matching is by name only. With overloads, the last one that getMethods lists is
            // used.
            if (candidate.getName().equals(methodName)) method = candidate;
        }
        if (method == null) {
            print(name, "no such method");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        // next walks the file arguments apart from i, because callback and Activity parameters
        // take none. For (Activity, JSONObject, LocalJSCallback), args[0] fills the JSONObject.
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                // Both callback forms print, so a kept-alive callback can print several lines for
                // one call.
                values[i] = new UniJSCallback() {
                    public void invoke(Object data) { print(name, JSON.toJSONString(data)); }
                    public void invokeAndKeepAlive(Object data) { print(name, JSON.toJSONString(data)); }
                };
            } else if (types[i] == LocalJSCallback.class) {
                values[i] = (LocalJSCallback) data -> print(name, JSON.toJSONString(data));
            } else if (types[i] == Activity.class) {
                values[i] = page;
            } else {
                // fastjson converts the element to the parameter type, for example an object
                // element to a JSONObject.
                values[i] = args.getObject(next++, types[i]);
            }
        }
        method.invoke(module, values);
    }

    /** FCMPush.register as PushManager calls it; prints each token or error PushManager got. */
    private void register(String name, long id, boolean playServices) {
        // Installing com.google.android.gms in the shadow package manager lets a check for that
        // package succeed. Without the flag, the package is absent.
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(page.getPackageManager()).installPackage(info);
        }
        PushManager manager = PushManager.getInstance();
        // The values from before register, so only changes made during this call are printed.
        String token = manager.getLastToken();
        String error = manager.getLastError();
        new FCMPush().register(page.getApplicationContext(), new PushConfig(), id);
        // Two rounds: the first prints what register set at once and then idles the looper, and
        // the second prints what the posted work set.
        for (int round = 0; round < 2; round++) {
            // The assignment inside the print moves the baseline, so the same token is not printed
            // twice.
            if (!Objects.equals(token, manager.getLastToken())) print(name, "token " + (token = manager.getLastToken()));
            if (!Objects.equals(error, manager.getLastError())) print(name, "error " + (error = manager.getLastError()));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Prints the screens the call opened and starts this project's own, as Android would. */
    private void followScreens(String name) throws ClassNotFoundException {
        IntentForResult started;
        while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
            // An intent without a component, such as one for a system screen, is reported by its
            // action only and is not started.
            if (started.intent.getComponent() == null) {
                print(name, "opened system screen " + started.intent.getAction());
                continue;
            }
            String screen = started.intent.getComponent().getClassName();
            print(name, "opened " + screen);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), started.intent).setup();
            if (controller.get() instanceof WebSDKActivity) {
                // The shadow web view loads nothing, so the client callbacks of a successful load
                // are run by hand.
                shadowOf(((WebSDKActivity) controller.get()).wbRoot).performSuccessfulPageLoadClientCallbacks();
            }
            openScreens.add(controller);
        }
        // Iterates a copy because finished screens are removed from openScreens inside the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(openScreens)) {
            if (screen.get().isFinishing()) {
                print(name, "closed " + screen.get().getClass().getName());
                // Destroying a finished screen runs its onDestroy, as Android would after finish.
                screen.destroy();
                openScreens.remove(screen);
            }
        }
    }
}
