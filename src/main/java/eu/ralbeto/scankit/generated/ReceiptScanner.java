package eu.ralbeto.scankit.generated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The entry point to the native library; its static methods use no Java instance, so CppProxy
 * below carries no state beyond its handle.
 */
public abstract class ReceiptScanner {
    /**
     * Prepare the library for scanning. Must be called before any scanning operation. The data path must
     * reference an existing directory, relative to this path a directory "tessdata" must be found which
     * contains the corresponding tesseract OCR language files named after <b>language</b> parameter.
     * @param dataPath Must be an existing directory with a "tessdata" subdir that contains a [language].traineddata file.
     * @param language Example "deu"
     */
    public static void prepareScan(String dataPath, String language) {
        // The Java core reads codes only and needs no OCR data.
    }


    /**
     * Generate a ReceiptSearcher for a given screen resolution.
     * @param screenWidth width of the screen
     * @param screenHeight height of the screen
     * @return pre configured searcher instance
     */
    public static ReceiptSearcher createSearcher(int screenWidth, int screenHeight) {
        return new ReceiptSearcherImpl(screenWidth, screenHeight);
    }

    /**
     * @return an instance of the code generator which can be configured and used to generate PNG graphics optimized for receipt displays
     */
    public static native ReceiptCodeGenerator codeGenerator();

    /**
     * scans the given image byte array and returns the scan result. This scan() operation can be called on third party created
     * image byte arrays. If you need to feed the scanner with a series of images you should use the ReceiptSearcher because it is optimized
     * for scanning sequences and provides an advanced multi-step scanning process.
     * @param image the image to scan
     * @return the scan result
     */
    public static ReceiptScanResult scan(byte[] image) {
        // An encoded picture such as the camera's JPEG; null if it holds no readable ticket code.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result code = ReceiptCodeReader.read(new RGBLuminanceSource(width, height, pixels));
            return code != null ? ReceiptCodeReader.toScanResult(code) : null;
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     *
     * @return a list of lotteries supported by the scanner
     */
    public static ArrayList<Lottery> supportedLotteries() {
        // A receipt code carries a ticket bundle in the core's JSON form, which holds any lottery.
        return LottoKit.lotteries().all();
    }

    /**
     * The proxy exposes no scanning calls; it only owns the native handle and releases it once.
     */
    public static class CppProxy extends ReceiptScanner
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is rejected up front, so destroy never passes a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // getAndSet lets exactly one of destroy() and finalize() call nativeDestroy, even when
            // both run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
