package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

/**
 * Java core: a shopping cart at an online provider, the ticket bundles to buy and a voucher. Saved
 * through Submissions it gets an id and the address of its checkout page at the shop.
 */
class SubmissionImpl implements Submission {
    private String mId = "";
    private long mLastUpdateTimestamp;
    private final ArrayList<SubmissionItem> mItems = new ArrayList<>();
    private Voucher mVoucher;
    String mCheckoutURL;

    @Override public void addItem(SubmissionItem item) { mItems.add(item); }

    @Override public SubmissionItem itemOfTicketBundle(TicketBundle bundle) {
        for (SubmissionItem item : mItems) if (((SubmissionItemImpl) item).mBundleId.equals(bundle.id())) return item;
        return null;
    }

    @Override public SubmissionStatus statusOfTicketBundle(TicketBundle bundle) {
        SubmissionItem item = itemOfTicketBundle(bundle);
        if (item == null) throw new IllegalArgumentException("Ticket bundle " + bundle.id() + " is not in submission " + mId);
        return item.status();
    }

    @Override public String id() { return mId; }
    @Override public void setId(String id) { mId = id; }
    @Override public SubmissionProviderType providerType() { return SubmissionProviderType.LOTTO24(); }
    @Override public long lastUpdateTimestamp() { return mLastUpdateTimestamp; }
    @Override public void setLastUpdateTimestamp(long timestamp) { mLastUpdateTimestamp = timestamp; }
    @Override public ArrayList<SubmissionItem> items() { return new ArrayList<>(mItems); }
    @Override public Voucher voucher() { return mVoucher; }
    @Override public void setVoucher(Voucher voucher) { mVoucher = voucher; }

    /** Something to buy: at least one ticket bundle. */
    @Override public SubmissionCheckResult canSubmit() {
        return mItems.isEmpty() ? SubmissionCheckResult.GAMESEMPTY() : SubmissionCheckResult.SUCCESS();
    }

    @Override public String checkoutURL() { return mCheckoutURL; }

    /** What the shop charges: the bundles' prices, or with a voucher their full prices less its discount. */
    double price() {
        double price = 0;
        for (SubmissionItem item : mItems) {
            TicketBundleImpl b = (TicketBundleImpl) item.ticketBundle();
            price += mVoucher != null && b.isSpendingComputed() ? b.computedSpending() : b.spending().value();
        }
        return mVoucher != null ? mVoucher.discounted(AmountImpl.of(price)).value() : price;
    }

    @Override public void setItems(ArrayList<SubmissionItem> items) { throw new UnsupportedOperationException(); }
}
