package com.example.dell.xiaoyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;

/**
 * Base of the job tests: the server stand-in runs in-process on 127.0.0.1:8080 (the test
 * environment's host names resolve there through stubs/hosts), and helpers drive the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static AppServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    @BeforeClass
    public static void startServer() throws IOException {
        if (server != null) return;
        try {
            server = new AppServer();
            server.start();
        } catch (BindException alreadyRunning) {
            // another sandbox of this JVM started it
        }
    }

    /** The app's static state outlives a test's Application: start each test signed out. */
    @Before
    public void resetApp() {
        BaseActivity.activityStack.clear();
        BaseActivity.token = null;
        BaseActivity.userId = "";
    }

    /** The app restarted with what an earlier session saved in its "gestures" preferences. */
    protected static void restartWith(String userId, int accountType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("gestures", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putInt("account_type", accountType).putInt("is_first_use", 1)
                .putString("net_address_t", "http://apptest.service.example:8080/appdata/%s")
                .putString("net_address_e", "http://appxtest.service.example:8080/enterprise/%s").commit();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** A mainland mobile number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /**
     * Runs the main looper's work until the condition holds; replies arrive on other threads, and
     * the looper's clock runs ten times faster than the wall clock meanwhile.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the screen that the given one opens, and starts it with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        return start(type, started[0]);
    }

    /** The view under root that shows exactly the text (else the first that contains it). */
    protected static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("nothing shows \"" + text + "\"");
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        }
        return found.get(0);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an account at the server as the sign-up screens do (code, then password). */
    protected static void register(String phone, String password) throws IOException {
        post("enterprise/helpInterface/getMessage", "mobilePhone", phone, "type", "1");
        post("appdata/user/saveUser", "mobilePhone", phone, "verificationCode", AppServer.lastCode(phone),
                "password", AesUtils.encrypt(password, "YOUR_KEY", "ECB"));
    }

    /** Signs in through the login screen, on the test environment; returns the home screen. */
    protected static HomeFragmentAC login(String phone, String password) {
        MainActivity main = start(MainActivity.class);
        type(main, R.id.et_phone, phone);
        type(main, R.id.et_pwd, password);
        click(main, R.id.rb2);
        click(main, R.id.checkbox);
        click(main, R.id.btn_login);
        return next(main, HomeFragmentAC.class);
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    protected static String post(String path, String... params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) body.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:8080/" + path).post(body.build()).build();
        return HTTP.newCall(request).execute().body().string();
    }
}
