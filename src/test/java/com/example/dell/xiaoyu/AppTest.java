package com.example.dell.xiaoyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ScanAndTakePicAC;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BlePairingAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockSettingAC;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lock.BleLock;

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
    protected static AppServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    @BeforeClass
    public static void startServer() throws Exception {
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
    public void resetApp() throws Exception {
        BaseActivity.activityStack.clear();
        // ButterKnife re-enables clicks through a posted task, which a click that threw in an earlier test never ran
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        BaseActivity.token = null;
        BaseActivity.userId = "";
        // the Bluetooth manager is a process-wide singleton holding an earlier test's adapter
        BleManager.getInstance(RuntimeEnvironment.getApplication()).release();
        // a phone's id, which the app sends as its loginToken, and its mounted storage (Robolectric's device has neither)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A reply still on its way would reach the looper while the next test sets up, when no Application exists yet. */
    @After
    public void settleReplies() {
        waitForReplies();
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
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.put(screen.get(), screen);
        return screen.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.WeakHashMap<>();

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

    /** Waits until every request the app sent is answered and its callback has run. */
    protected static void waitForReplies() {
        okhttp3.Dispatcher requests;
        try {
            java.lang.reflect.Field client = com.zhy.http.okhttp.request.RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            requests = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the replies", () -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's code button counts down, as it does once the server has sent the code. */
    protected static void waitForCode(Activity a, int button) {
        TextView view = a.findViewById(button);
        waitFor("the code", () -> view.getText().toString().endsWith("s后重新获取"));
    }

    /** A code that is not the one last sent to the phone. */
    protected static String wrongCode(String phone) {
        return "000000".equals(AppServer.lastCode(phone)) ? "111111" : "000000";
    }

    /** Switches the home screen to the tab with the title ("设备", "商城", "消息", "我的"). */
    protected static void openTab(HomeFragmentAC home, String title) {
        withText(home.findViewById(R.id.tab), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result that a screen started for a result has set back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is covered by the one it opened and shown again when that one closes (onPause ... onResume). */
    protected static void comeBack(Activity a) {
        SCREENS.get(a).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen, which has finished, is taken down as the phone does (onPause ... onDestroy). */
    protected static void close(Activity a) {
        SCREENS.get(a).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's back camera (Robolectric's camera shadow) as the screen opens it once its
     * SurfaceView is created; the screen holds it in getCameraManager().
     */
    protected static android.hardware.Camera cameraOn(Activity screen, int surfaceView) throws Exception {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        android.view.SurfaceView view = screen.findViewById(surfaceView);
        for (android.view.SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        return org.robolectric.util.ReflectionHelpers.getField(screen.getClass().getMethod("getCameraManager").invoke(screen), "camera");
    }

    /**
     * The camera's next preview frame shows the code (a QR code, an EAN-13...) of the text, upright on
     * the portrait screen (which turns the landscape frame by 90 degrees), for the screen's own zxing code to read.
     */
    protected static void showCode(android.hardware.Camera camera, String text, com.google.zxing.BarcodeFormat format) throws Exception {
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        boolean qr = format == com.google.zxing.BarcodeFormat.QR_CODE;
        com.google.zxing.common.BitMatrix code = new com.google.zxing.MultiFormatWriter()
                .encode(text, format, size.height / 2, qr ? size.height / 2 : size.height / 8);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        int left = (size.height - code.getWidth()) / 2, top = (size.width - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) nv21[(size.height - 1 - left - x) * size.width + top + y] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** The camera screen (ScanAndTakePicAC), opened by tapping the view with the permissions granted. */
    protected static ScanAndTakePicAC cameraScreen(Activity from, int opener) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(from, opener);
        return next(from, ScanAndTakePicAC.class);
    }

    /** The camera screen opened by the view reads the EAN-13 barcode in scan mode and hands it back to the screen. */
    protected static void scanBarcode(Activity from, int opener, String barcode) throws Exception {
        ScanAndTakePicAC camera = cameraScreen(from, opener);
        android.hardware.Camera preview = cameraOn(camera, R.id.photo_surface);
        click(camera, R.id.scan_rb_scan);
        showCode(preview, barcode, com.google.zxing.BarcodeFormat.EAN_13);
        waitFor("the barcode read", camera::isFinishing);
        returnResult(from, camera);
        waitForReplies();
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

    /** Whether a view under root shows the text now (for waitFor). */
    protected static boolean shows(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown()) return true;
        return false;
    }

    /** Taps (or long-presses) the row of a list (RecyclerView or AdapterView) that shows the text. */
    protected static void clickRow(View list, String text, boolean longPress) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(list, text);
        if (longPress) row.performLongClick();
        else if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) list;
            int position = items.getPositionForView(row);
            items.performItemClick(row, position, items.getItemIdAtPosition(position));
        } else row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the dialog on top: types into its input box (unless input is null) and taps the button. */
    protected static void answer(String input, String button) {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (input != null) {
            java.util.ArrayList<View> views = new java.util.ArrayList<>();
            root.addTouchables(views);
            for (View v : views) if (v instanceof EditText) ((EditText) v).setText(input);
        }
        withText(root, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the input box of the dialog on top and confirms it (确定). */
    protected static void answer(String text) {
        answer(text, "确定");
    }

    /** Holds the talk button down and lets go while the speech stand-in hears the text. */
    protected static void speak(View button, String heard) {
        System.setProperty("iflytek.heard", heard);
        try {
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        } finally {
            System.clearProperty("iflytek.heard");
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** A new account of the phone (password abc12345), signed in through the login screen; the home screen. */
    protected static HomeFragmentAC signedIn(String phone) throws IOException {
        register(phone, "abc12345");
        return login(phone, "abc12345");
    }

    /** A company (with the account of the phone as its admin) registered as the place-creating screen does; its code. */
    protected static String company(String phone) throws Exception {
        post("enterprise/helpInterface/getMessage", "mobilePhone", phone, "type", "5");
        return new org.json.JSONObject(post("enterprise/company/addUserCompanyInfo", "mobilePhone", phone, "parentType", "1",
                "verificationCode", AppServer.lastCode(phone), "companyName", "小鱼科技", "trueName", "王经理", "id", "1",
                "employeesTotalNum", "10")).getJSONObject("data").getString("companyCode");
    }

    /** Opens a place from the "me" tab's place list (我的, then the places row), as the user does; returns the screen it opens. */
    protected static <T extends Activity> T openPlace(HomeFragmentAC home, String name, Class<T> type) {
        openTab(home, "我的");
        click(home, R.id.re_family);
        Activity places = next(home, com.example.dell.xiaoyu.ui.Activity.scence.ScenceManagerAC2.class);
        View list = places.findViewById(R.id.scence_manager_recyclerView);
        waitFor(name, () -> shows(list, name));
        clickRow(list, name, false);
        return next(places, type);
    }

    /** Waits for the row of the RecyclerView that shows the text, scrolling through the list to it (the screen is small); that row. */
    protected static View rowOf(android.support.v7.widget.RecyclerView list, String text) {
        int[] next = {0};
        waitFor(text, () -> {
            if (shows(list, text)) return true;
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (rows > 0) list.scrollToPosition(next[0]++ % rows);
            return false;
        });
        return row(list, text);
    }

    /** The row of the list (a child of it) that shows the text. */
    protected static View row(View list, String text) {
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** A new account of the phone (password abc12345) with its company 小鱼科技, signed in: the company's detail as its admin opens it. */
    protected static com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetailAC enterpriseDetail(String phone) throws Exception {
        register(phone, "abc12345");
        company(phone);
        return openPlace(login(phone, "abc12345"), "小鱼科技", com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseDetailAC.class);
    }

    /** A Bluetooth lock near the phone, paired with and bound to a new family of the signed-in user (model Y03B). */
    protected static BleLock bindLock(String address) throws Exception {
        return bindLock(address, family("我的家"), "0");
    }

    /** The same, bound to the given place as a personal (regType 0) or an enterprise (1) lock. */
    protected static BleLock bindLock(String address, String place, String regType) throws Exception {
        String secret = new org.json.JSONObject(post("appdata/user/judgmentNetAndCodeForBle", "deviceCode", address))
                .getJSONObject("data").getString("secret");
        post("appdata/user/saveDeviceEquipmentForBle2", "userId", BaseActivity.userId, "deviceCode", address.toLowerCase(),
                "regType", regType, "allow", "0", "companyCode", place, "deviceName", "大门", "locationId", "0",
                "locationName", "客厅", "firmwareType", "C03", "secret", secret);
        BleLock lock = BleLock.install(address);
        lock.secret = secret;
        return lock;
    }

    /** From the screen that opens the Bluetooth pairing: pairs, puts the lock in the place 我的家 and adds it. */
    protected static void pairAndAdd(Activity from) {
        BlePairingAC pairing = next(from, BlePairingAC.class);
        waitFor("the pairing", () -> shows(pairing.getWindow().getDecorView(), "蓝牙配对成功"));
        click(pairing, R.id.btn_ble_pairing_next);
        LockSettingAC setting = next(pairing, LockSettingAC.class);
        waitFor("the place", () -> shows(setting.getWindow().getDecorView(), "我的家"));
        click(setting, R.id.lock_setting_tag1);
        click(setting, R.id.btn_lock_setting_post);
        waitFor("the lock added", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设备添加成功"));
    }

    /** Opens a bound lock's screen as the home list does when its row is tapped (the lock's owner). */
    protected static LockInformationAC lockScreen() throws Exception {
        org.json.JSONObject device = new org.json.JSONObject(post("enterprise/userLocation/findDeviceAndLocation", "userId",
                BaseActivity.userId)).getJSONObject("data").getJSONArray("deviceList").getJSONObject(0);
        BaseActivity.currentDeviceCode = device.getString("device_code");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("lock_name", device.getString("device_name"));
        bundle.putInt("lock_type", device.getInt("reg_type"));
        bundle.putString("code", device.getString("company_code"));
        bundle.putString("location_id", String.valueOf(device.getInt("user_location_id")));
        bundle.putString("firmware_type", device.getString("firmware_type"));
        bundle.putString("model_name", device.getString("model_name"));
        return start(LockInformationAC.class, new Intent(RuntimeEnvironment.getApplication(), LockInformationAC.class).putExtras(bundle));
    }

    /** The lock's screen once it has connected to the lock and read its state. */
    protected static LockInformationAC openLock(BleLock lock) throws Exception {
        LockInformationAC screen = lockScreen();
        waitFor("the lock connected", () -> shows(screen.getWindow().getDecorView(), "蓝牙已连接")
                && lock.heard.stream().anyMatch(c -> c.startsWith("020a")));
        return screen;
    }

    /** A new family of the signed-in user, saved as the place-creating screen saves it; its code. */
    protected static String family(String name) throws Exception {
        return new org.json.JSONObject(post("enterprise/userFamily/saveFamily", "userId", BaseActivity.userId, "familyName", name))
                .getJSONObject("data").getString("familyCode");
    }

    /** A lock of the signed-in user bound to the place by the Wi-Fi add path's routes (provisioning, check, save), in no room; its code. */
    protected static String wifiLock(String place, String name) throws Exception {
        String id = new org.json.JSONObject(post("appdata/user/getNetConfInfo2", "key", BaseActivity.userId + name, "deviceCode", "")).getJSONObject("data")
                .getJSONArray("res").getJSONObject(0).getString("deviceId");
        post("appdata/user/judgmentNetAndCode", "deviceCode", id);
        post("appdata/user/saveDeviceEquipmentForBle2", "userId", BaseActivity.userId, "deviceCode", id, "regType", place.startsWith("CP") ? "1" : "0",
                "allow", "0", "companyCode", place, "deviceName", name, "locationId", "0", "locationName", "", "firmwareType", "C03", "secret", "");
        return id.replaceAll("(..)(?!$)", "$1:");
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    protected static String post(String path, String... params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) body.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:8080/" + path).post(body.build()).build();
        return HTTP.newCall(request).execute().body().string();
    }
}
