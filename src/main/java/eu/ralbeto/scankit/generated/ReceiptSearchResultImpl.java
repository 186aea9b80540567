package eu.ralbeto.scankit.generated;

import java.util.ArrayList;

/**
 * Java core: what a searcher saw in one frame: its status, the outline of a code it found (empty
 * otherwise) and, with FOUNDCODE, the receipt read from it.
 */
class ReceiptSearchResultImpl implements ReceiptSearchResult {
    private final ReceiptSearchStatus mStatus;
    private final ArrayList<RelativePoint> mPoints;
    private final ReceiptScanResult mResult;

    ReceiptSearchResultImpl(ReceiptSearchStatus status, ArrayList<RelativePoint> points, ReceiptScanResult result) {
        mStatus = status;
        mPoints = points;
        mResult = result;
    }

    @Override public ArrayList<RelativePoint> points() { return new ArrayList<>(mPoints); }
    @Override public ReceiptScanResult result() { return mResult; }
    @Override public ReceiptSearchStatus status() { return mStatus; }
}
