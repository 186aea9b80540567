package de.ralbeto.lottokitng.generated;

/**
 * Java core: the Lotto24 shop as a provider of online play. It sells the lotteries of the German
 * state lottery block (Lotto 6aus49, Eurojackpot, Keno, GlücksSpirale with Spiel 77, Super 6 and
 * plus 5), not EuroMillions. Its API base URL is a setting kept with the submissions.
 */
class SubmissionProviderL24Impl implements SubmissionProvider {
    static final SubmissionProviderL24Impl INSTANCE = new SubmissionProviderL24Impl();

    @Override public boolean supportsLottery(Lottery lottery) { return !lottery.id().equals("EU_EM"); }
    @Override public SubmissionProviderType type() { return SubmissionProviderType.LOTTO24(); }
    @Override public SubmissionProviderTicketOptions supportedTicketOptionsForLottery(Lottery lottery) { throw new UnsupportedOperationException(); }
    @Override public Amount feesForTicketBundle(TicketBundle ticketBundle) { throw new UnsupportedOperationException(); }
    @Override public Submission createSubmission() { return new SubmissionImpl(); }
    @Override public void addCustomerDataListener(SubmissionProviderCustomerDataListener listener) { throw new UnsupportedOperationException(); }
    @Override public void removeCustomerDataListener(SubmissionProviderCustomerDataListener listener) { throw new UnsupportedOperationException(); }
    @Override public SubmissionProviderCustomerData customerData() { throw new UnsupportedOperationException(); }

    /** The setting as stored: "" means the shop's own host. */
    @Override public String apiBaseUrl() { return CoreContext.checked(CoreContext.sSubmissions).apiBaseUrl(); }
    @Override public void setApiBaseUrl(String url) { CoreContext.checked(CoreContext.sSubmissions).setApiBaseUrl(url); }
}
