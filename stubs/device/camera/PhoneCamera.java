// Stand-in for the phone's camera taking a photo (a device, not rebuilt), over Robolectric's camera shadow.
package camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the phone's camera when it takes a photo: Robolectric's camera shadow hands the
 * app's JPEG callback no bytes, so this one hands it a real JPEG of what the camera sees (a plain
 * scene of one colour, 640x480 unless a test says otherwise). Preview frames stay Robolectric's.
 * Tests install it with {@code @Config(shadows = PhoneCamera.class)} and set {@link #sees}.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** What the camera sees. */
    public static BufferedImage scene = sees(640, 480, 0x808080);

    @RealObject
    private Camera camera;

    /** A scene of the given size filled with one colour (0xRRGGBB). */
    public static BufferedImage sees(int width, int height, int rgb) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) picture.setRGB(x, y, rgb);
        }
        return scene = picture;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(scene, "jpeg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
