/*
 * Follows a receipt scan end to end. It grants the camera permission, registers a back camera, and
 * opens the scanner from the lottery chooser's scan icon. It then feeds the camera preview first
 * an empty frame and then a frame that carries a Data Matrix receipt code. The intent this
 * produces opens the Lotto editor, whose submit stores the ticket. Frames are built by
 * ReceiptScannerTest.frame at the camera's own preview size, so they have the length the preview
 * callback is set up for.
 */
package de.ralbeto.cleverlotto.app.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.datamatrix.DataMatrixWriter;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;
import eu.ralbeto.scankit.generated.ReceiptScannerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class ScanActivityTest extends AppTestBase {

    // C14
    @Test
    public void receiptCodeInTheCameraGivesTicketInEditorThatIsSaved() throws Exception {
        // The permission is granted on the shadow application before the scan screen starts, so
        // the test never has to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 is registered as a back camera mounted at 90 degrees, the usual mounting for a
        // portrait phone's back camera.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        LotteryChooserActivity chooser = Robolectric.setupActivity(LotteryChooserActivity.class);
        // The chooser starts ScanActivity from its scan icon; that intent is taken from the
        // chooser's shadow and built with setup(), so the scanner runs through create, start and
        // resume.
        touch(chooser.findViewById(R.id.lottery_chooser_scan_icon));
        Intent scanIntent = shadowOf(chooser).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();

        SurfaceView surface = scan.findViewById(R.id.camera_view);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake surface never reports a size on its own. Every registered callback is
        // told of a 480×800 surface, as a device would report after layout.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        }
        // await is used because the scanner only becomes ready after its set-up finishes.
        await(() -> CLM.getScanner().isReadyToScan());
        // The camera is private and is reached by reflection through the field names cameraHelper
        // and camera, so renaming either field breaks this line.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraHelper"), "camera");
        // Frames are sized to the preview size the camera was given, not to the surface size
        // passed above.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // This frame has no writer, no format, no content and a zero code size, so it holds no
        // code: the scanner must neither start an activity nor finish.
        shadowOf(camera).invokePreviewCallback(ReceiptScannerTest.frame(size.width, size.height, null, null, null, 0, 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());

        // This frame has a 360×360 Data Matrix code that encodes a receipt dated on Lotto's next
        // drawing, so the ticket counts as current for the editor.
        shadowOf(camera).invokePreviewCallback(ReceiptScannerTest.frame(size.width, size.height,
                new DataMatrixWriter(), BarcodeFormat.DATA_MATRIX, ReceiptScannerTest.receipt(day(LottoKit.lotteries().lotto().nextDrawingDate())), 360, 360));
        ShadowLooper.idleMainLooper();
        Intent editIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(TicketEditActivityL6.class.getName(), editIntent.getComponent().getClassName());
        // After it hands the ticket to the editor, the scanner closes itself.
        assertTrue(scan.isFinishing());

        // The editor is built from the scanner's intent, so the ticket it shows is the scanned
        // one; submitting it stores the ticket and finishes the editor.
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, editIntent).setup().get();
        touch(editor.findViewById(R.id.submit_button));
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        // Exactly one bundle exists, and its lot number is the one that ReceiptScannerTest.receipt
        // put into the code.
        assertEquals(1, LottoKit.core().queryTicketBundlesCount());
        assertEquals("1234567", LottoKit.core().queryTicketBundles().get(0).lotNumber());
    }
}
