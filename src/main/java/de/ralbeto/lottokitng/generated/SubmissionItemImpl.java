package de.ralbeto.lottokitng.generated;

/**
 * Java core: one ticket bundle in a submission, with the shop's status of it. The bundle is looked
 * up by its id, so an edited bundle is the one seen.
 */
class SubmissionItemImpl extends SubmissionItem {
    final String mBundleId;
    private final TicketBundle mBundle;
    private SubmissionStatus mStatus = SubmissionStatus.CREATED();

    SubmissionItemImpl(TicketBundle bundle) {
        mBundleId = bundle.id();
        mBundle = bundle;
    }

    @Override public TicketBundle ticketBundle() {
        TicketBundle stored = CoreContext.sCore != null ? CoreContext.sCore.queryTicketBundleByID(mBundleId) : null;
        return stored != null ? stored : mBundle;
    }

    @Override public void setStatus(SubmissionStatus status) { mStatus = status; }
    @Override public SubmissionStatus status() { return mStatus; }
}
