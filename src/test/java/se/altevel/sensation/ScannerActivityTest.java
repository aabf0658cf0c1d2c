/*
 * Drives ScannerActivity end to end without a real camera. It builds an NV21 preview frame holding
 * a generated QR code and hands it straight to the scanner view's preview callback. It then waits
 * until the activity finishes and returns the decoded text in EXTRA_TEXT. A second test checks
 * that the viewfinder colours and sizes resolve through the scanner library's own resource ids.
 */
package se.altevel.sensation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.R;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.altevel.sensation.activity.ScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void returnsTheTextOfAQrCodeInACameraFrame() throws Exception {
        final ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The scanner view is taken as the first child of the activity's content root, so the
        // activity must set it as its content view.
        ZXingScannerView scannerView = (ZXingScannerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Camera camera = Camera.open();
        // The frame is built at the camera's preview size so its byte length and layout match what
        // the scanner decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();

        scannerView.onPreviewFrame(frameWithQrCode("g;00:11:22:AA:BB:CC;7", size.width, size.height), camera);

        // Decoding finishes off the test's call, so the main looper is pumped until finish() has
        // run.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("g;00:11:22:AA:BB:CC;7", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void viewfinderResourcesResolveThroughTheScannerIds() {
        Resources resources = Robolectric.buildActivity(ScannerActivity.class).setup().get().getResources();
        // The values are ARGB ints. They are read through both the zxing and the core R classes,
        // so both id sets must map to the same resources.
        assertEquals(0xffafed44, resources.getColor(R.color.viewfinder_border));
        assertEquals(0xffcc0000, resources.getColor(me.dm7.barcodescanner.core.R.color.viewfinder_laser));
        assertEquals(0x60000000, resources.getColor(R.color.viewfinder_mask));
        assertEquals(60, resources.getInteger(R.integer.viewfinder_border_length));
        assertEquals(4, resources.getInteger(me.dm7.barcodescanner.core.R.integer.viewfinder_border_width));
    }

    /**
     * An NV21 preview frame: the code in black on white in the middle, no colour.
     */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // For a 640x480 preview, side is 240 and the code is drawn from x 200, y 120.
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
        // hence 1.5 bytes per pixel.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Chroma 128 is the neutral midpoint, which makes the image grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Only luma is written: each set module becomes a black pixel in the row-major
                    // Y plane.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
