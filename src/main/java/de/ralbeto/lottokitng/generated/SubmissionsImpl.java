package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: online submissions. This core makes none yet, so there is nothing open and no bundle
 * has one; the listeners are kept for when there is.
 */
class SubmissionsImpl implements Submissions {
    private final CopyOnWriteArrayList<SubmissionListener> mListeners = new CopyOnWriteArrayList<>();

    @Override public void addListener(SubmissionListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(SubmissionListener listener) { mListeners.remove(listener); }
    @Override public ArrayList<Submission> queryOpen(SubmissionProviderType type) { return new ArrayList<>(); }
    @Override public Submission queryForTicketBundle(TicketBundle bundle) { return null; }
    @Override public Submission queryAnyValidSubmission(SubmissionProviderType type) { return null; }
    @Override public void save(Submission submission) { throw new UnsupportedOperationException(); }
    @Override public void save(Submission submission, boolean sync) { throw new UnsupportedOperationException(); }
    @Override public void sync() { throw new UnsupportedOperationException(); }
    @Override public SubmissionProvider providerWithType(SubmissionProviderType type) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryAll() { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryUpdatedSince(long timestamp) { throw new UnsupportedOperationException(); }
    @Override public Submission queryByID(String id) { throw new UnsupportedOperationException(); }
    @Override public SubmissionStatus queryStatusForTicketBundle(TicketBundle bundle) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryValidSubmissions(SubmissionProviderType type) { throw new UnsupportedOperationException(); }
    @Override public SubmissionProvider providerL24() { return SubmissionProviderL24Impl.INSTANCE; }
}
