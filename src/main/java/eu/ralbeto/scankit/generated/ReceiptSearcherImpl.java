package eu.ralbeto.scankit.generated;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;

/**
 * Java core: searches camera preview frames (luminance first, as in NV21) of the size it was made
 * for. A readable receipt code gives FOUNDCODE with the receipt; a code located but too coarse to
 * read gives READYTOSCAN, so that the app scans a full picture; anything else gives NONE.
 */
class ReceiptSearcherImpl implements ReceiptSearcher {
    private final int mWidth, mHeight;
    private boolean mRotateImage;

    ReceiptSearcherImpl(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public ReceiptSearchResult search(byte[] image) {
        Result code;
        try {
            code = ReceiptCodeReader.read(new PlanarYUVLuminanceSource(image, mWidth, mHeight, 0, 0, mWidth, mHeight, false));
        } catch (ReaderException e) {
            return new ReceiptSearchResultImpl(ReceiptSearchStatus.READYTOSCAN(), new ArrayList<RelativePoint>(), null);
        }
        if (code == null) {
            return new ReceiptSearchResultImpl(ReceiptSearchStatus.NONE(), new ArrayList<RelativePoint>(), null);
        }
        ReceiptScanResult result = ReceiptCodeReader.toScanResult(code);
        return new ReceiptSearchResultImpl(result != null ? ReceiptSearchStatus.FOUNDCODE() : ReceiptSearchStatus.NONE(), outline(code), result);
    }

    /** The corners of the box around the code, in fractions of the image as the app sees it (turned if mRotateImage). */
    private ArrayList<RelativePoint> outline(Result code) {
        double left = 1, top = 1, right = 0, bottom = 0;
        for (ResultPoint p : code.getResultPoints()) {
            if (p == null) continue;
            double x = p.getX() / mWidth, y = p.getY() / mHeight;
            if (mRotateImage) {
                double turnedX = 1 - y;
                y = x;
                x = turnedX;
            }
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
        }
        ArrayList<RelativePoint> points = new ArrayList<>();
        points.add(new RelativePointImpl(left, top));
        points.add(new RelativePointImpl(right, top));
        points.add(new RelativePointImpl(right, bottom));
        points.add(new RelativePointImpl(left, bottom));
        return points;
    }

    @Override public boolean rotateImage() { return mRotateImage; }
    @Override public void setRotateImage(boolean rotateImage) { mRotateImage = rotateImage; }
}
