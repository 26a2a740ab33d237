/*
 * Drives the device page's scan flow under Robolectric, from a picture to what the page does with
 * the decoded text. qr draws a QR code with ZXing. pick writes that picture to the cache directory
 * and serves it through a fake gallery cursor. It then confirms the crop, which leaves the scanner
 * to decode it. pick stops once the scanner has the picture, so a test can check a refusal on the
 * scanner itself. scanPicture also waits for the scanner to finish and hands its result to the
 * home page, so a test sees which screen the page opens.
 */
package com.example.dell.xiaoyu.ui.Activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.ScanDeviceResult;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceJoinReqAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Scanning a QR code from a picked image on the device page, and what the page does with it. */
public class CaptureActivityTest extends AppTest {

    @Test
    public void theUsersLockCodeOpensTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // The lock is created right after signing in as phone, so its code is scanned by the same
        // user who set it up.
        String lock = wifiLock(family("老宅"), "前门");
        HomeFragmentAC home = login(phone, "abc12345");
        ScanDeviceResult result = next(scanPicture(home, qr(lock)), ScanDeviceResult.class);
        // The result screen shows the decoded text unchanged, which is exactly the string qr
        // encoded.
        assertEquals(lock, ((TextView) result.findViewById(R.id.tv_scan_result)).getText().toString());
        click(result, R.id.btn_detail);
        // The detail button passes the lock's name to the lock screen as the "lock_name" extra.
        assertEquals("前门", next(result, LockInformationAC.class).getIntent().getStringExtra("lock_name"));
    }

    @Test
    public void anUnknownOrAnothersLockIsOnlyShown() throws Exception {
        String owner = newPhone(), phone = newPhone();
        register(owner, "abc12345");
        register(phone, "abc12345");
        login(owner, "abc12345");
        // The owner is signed in when the lock is made, so the lock is not phone's; phone only
        // logs in on the next line.
        String others = wifiLock(family("邻居家"), "侧门");
        HomeFragmentAC home = login(phone, "abc12345");
        // No lock was created with this text, so the result screen shows it but hides the detail
        // button.
        ScanDeviceResult result = next(scanPicture(home, qr("c8:47:8c:00:15:99")), ScanDeviceResult.class);
        assertEquals("c8:47:8c:00:15:99", ((TextView) result.findViewById(R.id.tv_scan_result)).getText().toString());
        assertFalse(result.findViewById(R.id.btn_detail).isShown());
        // For another user's lock the page opens a dialog instead of the result screen, so the
        // returned page is not used.
        scanPicture(home, qr(others));
        // The dialog names the admin by full phone and then by masked phone: characters 0-2, four
        // stars, then everything from index 7. For 13800001234 that gives "13800001234
        // 138****1234".
        waitFor("the owner's name", () -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "请联系管理员 " + owner + " " + owner.substring(0, 3) + "****" + owner.substring(7)));
    }

    @Test
    public void aPlaceCodeOpensTheJoinRequest() throws Exception {
        String owner = newPhone(), phone = newPhone();
        register(owner, "abc12345");
        register(phone, "abc12345");
        login(owner, "abc12345");
        String place = family("邻居家");
        HomeFragmentAC home = login(phone, "abc12345");
        // A place code goes to the join request rather than the result screen, and the place's
        // name is filled in from it.
        ScenceJoinReqAC join = next(scanPicture(home, qr(place)), ScenceJoinReqAC.class);
        assertEquals("邻居家", ((TextView) join.findViewById(R.id.scence_req_name)).getText().toString());
        type(join, R.id.ed_req_name, "李四");
        click(join, R.id.btn_scence_post);
        // The request screen closes only after the reply, so the toast is checked after the wait.
        waitFor("the request sent", join::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureWithoutACodeIsRefused() throws Exception {
        HomeFragmentAC home = login(registered(), "abc12345");
        // A plain white 200×200 bitmap has no QR modules, so decoding must fail.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        CaptureActivity capture = pick(home, blank);
        waitFor("the refusal", () -> "解析图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the scanner stays open for another try.
        assertFalse(capture.isFinishing());
    }

    private static String registered() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        return phone;
    }

    /** A QR code of the text, black on white. */
    private static Bitmap qr(String text) throws Exception {
        // The matrix is requested at 300×300 to match the bitmap, so each (x, y) maps one-to-one
        // onto a pixel, with set modules drawn black.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return bitmap;
    }

    /** The device page's add menu, 扫一扫, and the picture picked from the gallery and confirmed: the scanner, reading it. */
    private static CaptureActivity pick(HomeFragmentAC home, Bitmap picture) throws Exception {
        // The permission is granted first so the scanner opens straight away instead of asking for
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        waitFor("the page", () -> home.findViewById(R.id.img_add).isShown());
        click(home, R.id.img_add);
        // menu1 in the popup is the 扫一扫 entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1).performClick();
        CaptureActivity capture = next(home, CaptureActivity.class);
        // tv_ok starts the gallery chooser for a result, and that start is taken from the
        // for-result queue.
        click(capture, R.id.tv_ok);
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The same start is also recorded as a plain started activity. It is popped here so the
        // next look at started screens doesn't find the chooser.
        shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The nanoTime suffix gives each call its own file, so repeated picks in one test don't
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery's entry for the picture, whose "_data" column is its path
        Uri uri = Uri.parse("content://gallery/images/" + file.getName().hashCode());
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList("_data"));
        row.setResults(new Object[][]{{file.getPath()}});
        shadowOf(capture.getContentResolver()).setCursor(uri, row);
        // Delivering RESULT_OK with the Uri as data acts as the gallery returning the picked
        // image.
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        ImageCropActivity2 crop = next(capture, ImageCropActivity2.class);
        click(crop, R.id.btn_crop_ok);
        // Confirming the crop and returning its result hands the cropped picture to the scanner,
        // which then decodes it.
        returnResult(capture, crop);
        return capture;
    }

    /** The same, with the code read handed back to the page: the page, acting on it. */
    private static HomeFragmentAC scanPicture(HomeFragmentAC home, Bitmap picture) throws Exception {
        CaptureActivity capture = pick(home, picture);
        // The scanner finishes only once it has decoded text to return, and its result must be set
        // before it is handed to the page.
        waitFor("the code read", capture::isFinishing);
        returnResult(home, capture);
        return home;
    }
}
