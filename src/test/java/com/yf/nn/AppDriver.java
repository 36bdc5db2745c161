package com.yf.nn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.yf.nn.login.LoginByVericationCodeActivity;
import com.yf.nn.login.LoginFirstActivity;
import com.yf.nn.login.OneKeyLoginActivity;
import com.yf.nn.login.SplashOneActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do: the backend replacement on a loopback port behind the HTTP proxy
 * setting, the launcher activity from the manifest, then each activity the app starts.
 */
public class AppDriver {
    private static BackendServer server;

    public static synchronized void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    /** Starts the launcher activity, as the home screen does. */
    public static Activity launch() throws Exception {
        // Each test is a new process: the activities and the RTC login of the one before end with it.
        for (ActivityController<? extends Activity> c : controllers) {
            List<Object> screens = new ArrayList<>();
            screens.add(c.get());
            if (c.get() instanceof FragmentActivity) collect(((FragmentActivity) c.get()).getSupportFragmentManager(), screens);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
            for (Object screen : screens) silence(screen);
        }
        controllers.clear();
        im.zego.zegoexpress.ZegoExpressEngine engine = com.yf.nn.application.BaseApplication.getZegoExpressEngine();
        engine.setEventHandler(null);
        java.lang.reflect.Field room = engine.getClass().getDeclaredField("roomID");
        room.setAccessible(true);
        engine.logoutRoom((String) room.get(engine));
        // A device gives each app a native library folder (Fresco's SoLoader reads it); Robolectric leaves it unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    private static void collect(FragmentManager manager, List<Object> screens) {
        for (Fragment f : manager.getFragments()) {
            screens.add(f);
            if (f.getHost() != null) collect(f.getChildFragmentManager(), screens);
        }
    }

    /**
     * As when a process has ended: what its threads (timers, page loads) still post to an ended screen's handlers
     * is dropped, and what was posted and has not run is removed.
     */
    private static void silence(Object screen) throws Exception {
        java.lang.reflect.Field queue = Handler.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        for (Class<?> k = screen.getClass(); k != null; k = k.getSuperclass()) {
            for (java.lang.reflect.Field f : k.getDeclaredFields()) {
                if (!Handler.class.isAssignableFrom(f.getType()) || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Handler h = (Handler) f.get(screen);
                if (h != null) {
                    h.removeCallbacksAndMessages(null);
                    queue.set(h, null);
                }
            }
        }
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        Activity activity = controller.get();
        screen(cls.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** What each screen showed when it opened (for the start command's report). */
    public static final List<String> screens = new ArrayList<>();

    public static void screen(String name, View root) {
        screens.add("== " + name + "\n" + String.join("\n", texts(root)));
    }

    /** A new install: agreement popup, accepted; permission popup, accepted; splash; sign-in page. */
    public static LoginFirstActivity reachSignIn() throws Exception {
        launch();
        waitUntil("agreement popup", () -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow agreement = latestPopup();
        screen("agreement popup", agreement.getContentView());
        findText(agreement.getContentView(), "同意并继续").performClick();
        waitUntil("permission popup", () -> latestPopup() != agreement && latestPopup().isShowing());
        screen("permission popup", latestPopup().getContentView());
        findText(latestPopup().getContentView(), "同意").performClick();
        follow(SplashOneActivity.class);
        return (LoginFirstActivity) follow(LoginFirstActivity.class);
    }

    /** Signs in from a new install with a phone number and the code the SMS stand-in sent. */
    public static MainActivity signIn(String phone) throws Exception {
        LoginFirstActivity login = reachSignIn();
        login.findViewById(R.id.xieyiLay).performClick();
        login.findViewById(R.id.login_phone).performClick();
        follow(OneKeyLoginActivity.class);
        waitUntil("one-key auth page", () -> latestDialog() != null && latestDialog().isShowing());
        screen("one-key auth page", latestDialog().getWindow().getDecorView());
        findText(latestDialog().getWindow().getDecorView(), "切换到其他方式").performClick();
        LoginByVericationCodeActivity byCode = (LoginByVericationCodeActivity) follow(LoginByVericationCodeActivity.class);
        ((EditText) byCode.findViewById(R.id.et_phone)).setText(phone);
        byCode.findViewById(R.id.tv_get_code).performClick();
        waitUntil("code sent", () -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String text = sms.get(sms.size() - 1).msg;
        ((EditText) byCode.findViewById(R.id.et_code)).setText(text.substring(text.length() - 4));
        byCode.findViewById(R.id.btn_login).performClick();
        follow(LoginFirstActivity.class);
        return (MainActivity) follow(MainActivity.class);
    }

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Recreates a started screen, as a rotation does; returns the new instance. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == activity) return c.recreate().get();
        throw new AssertionError(activity + " was not started here");
    }

    /** The Home key: a started screen pauses and stops; the step returned brings it back. */
    public static Runnable home(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop();
                return () -> c.restart().resume();
            }
        }
        throw new AssertionError(activity + " was not started here");
    }

    /** Destroys the activities that have finished, as Android does. */
    private static void destroyFinished() {
        for (java.util.Iterator<ActivityController<? extends Activity>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                it.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper and waits (up to 20 s) until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            destroyFinished();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the app to start an activity of the given class, and starts it. */
    public static Activity follow(Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return start(found[0]);
    }

    /** Posts JSON to the backend replacement as another client would, e.g. post("/api/user/toGetUserData", ...). */
    public static String post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://203.0.113.10:8083" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Sends an event into an RTC room as another member's client would (kind login, stream, broadcast, command or sei). */
    public static String rtc(Object room, int uid, String kind, String fields) throws Exception {
        return post("/rtc/send", "{\"roomID\":\"" + room + "\",\"userID\":\"" + uid + "\",\"kind\":\"" + kind + "\"" + fields + "}");
    }

    /** The signed-in user's id as the app keeps it. */
    public static int myId() {
        return com.yf.nn.db.DemoDBManager.getInstance().getUserLocal().getId();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root whose text is the given one. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
