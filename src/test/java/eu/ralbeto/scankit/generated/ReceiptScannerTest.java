/*
 * Draws a Data Matrix or PDF417 code with ZXing's writers into a synthetic camera frame, then runs
 * the frame through a searcher made for the 640x480 size. Each test then checks the status, the
 * corner points and the decoded ticket bundle. Every test builds its frame with frame() and passes
 * it to search(), which creates a new searcher on each call, so no searcher state carries from one
 * test to the next. Robolectric runs the tests on the JVM under a plain Application.
 */
package eu.ralbeto.scankit.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Writer;

import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The receipt scanner: both code types are read, a code that holds no ticket is refused, an empty
 * frame gives nothing, a code too damaged for a frame asks for a picture, and a picture is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiptScannerTest {
    /**
     * The frame builder and the searcher both take this size and must agree, because frame() lays
     * out the NV21 planes from it and createSearcher is given the same dimensions.
     */
    private static final int WIDTH = 640, HEIGHT = 480;
    /**
     * This one content is encoded into the Data Matrix, PDF417 and damaged-code frames, and after
     * decoding the tests check its lot number, lottery and first game's numbers.
     */
    private static final String RECEIPT = receipt("2026-12-19");

    /** A receipt's content: a Lotto 6aus49 ticket for the drawing on day, in the core's ticket bundle JSON form. */
    public static String receipt(String day) {
        // DE_L6 must resolve to the core's Lotto lottery object, which
        // bothCodeTypesGiveTheTicketBundle checks with assertSame.
        return "{\"lotNumber\":\"1234567\",\"tickets\":[{\"lottery\":\"DE_L6\",\"first\":\"" + day + "\",\"final\":\"" + day + "\","
                + "\"duration\":\"DRAWINGS:1\",\"drawingDays\":[4,7],\"games\":[{\"numbers\":[[\"3\",\"11\",\"19\",\"27\",\"35\",\"43\"]]}]}]}";
    }

    /** An NV21 preview frame of plain paper with the code, if any, in its middle. */
    public static byte[] frame(int frameWidth, int frameHeight, Writer writer, BarcodeFormat format, String content, int width, int height) throws Exception {
        // NV21 is a full-resolution luminance plane followed by interleaved chroma at quarter
        // resolution, so it takes 1.5 bytes per pixel: 640x480 gives 307200 + 153600 = 460800
        // bytes.
        byte[] frame = new byte[frameWidth * frameHeight * 3 / 2];
        // A light gray luminance over the whole Y plane stands for the paper.
        Arrays.fill(frame, 0, frameWidth * frameHeight, (byte) 210);
        // The value 128 means zero chroma, so the frame carries no colour and only its luminance
        // holds the code.
        Arrays.fill(frame, frameWidth * frameHeight, frame.length, (byte) 128);
        if (writer != null) {
            BitMatrix code = writer.encode(content, format, width, height);
            // Centres the code: a 360-pixel-wide matrix in a 640-pixel frame starts at column (640
            // - 360) / 2 = 140.
            int left = (frameWidth - code.getWidth()) / 2, top = (frameHeight - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Only the Y plane is written: set modules become dark (20) against the 210
                    // paper, and unset modules are left as paper.
                    if (code.get(x, y)) frame[(top + y) * frameWidth + left + x] = 20;
                }
            }
        }
        return frame;
    }

    private static ReceiptSearchResult search(byte[] frame) {
        ReceiptSearcher searcher = ReceiptScanner.createSearcher(WIDTH, HEIGHT);
        searcher.setRotateImage(true);
        return searcher.search(frame);
    }

    @Test
    public void bothCodeTypesGiveTheTicketBundle() throws Exception {
        // The requested sizes 360x360 and 600x300 are both smaller than the 640x480 frame, which
        // frame() depends on because it writes the code's pixels without clipping them to the
        // frame.
        ReceiptSearchResult dataMatrix = search(frame(WIDTH, HEIGHT, new DataMatrixWriter(), BarcodeFormat.DATA_MATRIX, RECEIPT, 360, 360));
        ReceiptSearchResult pdf417 = search(frame(WIDTH, HEIGHT, new PDF417Writer(), BarcodeFormat.PDF_417, RECEIPT, 600, 300));

        assertSame(ReceiptCodeType.DATAMATRIX(), dataMatrix.result().codeType());
        assertSame(ReceiptCodeType.PDF417(), pdf417.result().codeType());
        for (ReceiptSearchResult found : Arrays.asList(dataMatrix, pdf417)) {
            assertSame(ReceiptSearchStatus.FOUNDCODE(), found.status());
            // A located code is expected to report four points, both here and when its content is
            // refused.
            assertEquals(4, found.points().size());
            TicketBundle bundle = found.result().ticketBundle();
            assertEquals("1234567", bundle.lotNumber());
            assertSame(LottoKit.lotteries().lotto(), bundle.tickets().get(0).lottery());
            assertEquals(Arrays.asList("3", "11", "19", "27", "35", "43"), bundle.tickets().get(0).games().get(0).numbersAt(0));
        }
    }

    @Test
    public void codeWithoutTicketIsRefused() throws Exception {
        // The code is readable and has a lot number but an empty ticket list, so it is still
        // located (four points) while giving status NONE and no result.
        ReceiptSearchResult other = search(frame(WIDTH, HEIGHT, new DataMatrixWriter(), BarcodeFormat.DATA_MATRIX, "{\"lotNumber\":\"1234567\",\"tickets\":[]}", 360, 360));

        assertSame(ReceiptSearchStatus.NONE(), other.status());
        assertEquals(4, other.points().size());
        assertNull(other.result());
    }

    @Test
    public void frameWithoutCodeGivesNoResult() throws Exception {
        // A null writer skips the drawing step and leaves plain paper, so the remaining arguments
        // go unused.
        ReceiptSearchResult nothing = search(frame(WIDTH, HEIGHT, null, null, null, 0, 0));

        assertSame(ReceiptSearchStatus.NONE(), nothing.status());
        assertTrue(nothing.points().isEmpty());
        assertNull(nothing.result());
    }

    @Test
    public void codeTooDamagedForTheFrameAsksForAPicture() throws Exception {
        byte[] frame = frame(WIDTH, HEIGHT, new DataMatrixWriter(), BarcodeFormat.DATA_MATRIX, RECEIPT, 360, 360);
        // Repaints a 140x140 square around the frame centre (rows 170 to 309, columns 250 to 389)
        // with the paper value, which erases the middle of the centred code.
        for (int y = HEIGHT / 2 - 70; y < HEIGHT / 2 + 70; y++) Arrays.fill(frame, y * WIDTH + WIDTH / 2 - 70, y * WIDTH + WIDTH / 2 + 70, (byte) 210);
        ReceiptSearchResult damaged = search(frame);

        // READYTOSCAN with a null result is what separates this case from the empty frame and the
        // refused code, since both of those give NONE.
        assertSame(ReceiptSearchStatus.READYTOSCAN(), damaged.status());
        assertNull(damaged.result());
    }
}
