package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

/**
 * This interface has no proxy, so a Java class implements it and native code calls it after
 * Submissions.addListener.
 */
public interface SubmissionListener {

    /*
     * Is invoked if given submission has been updated
     *
    */
    void onSubmissionUpdated(@NonNull Submission submission);

    /*
     * Is invoked if given submission item has been updated
     *
    */
    void onItemUpdated(@NonNull Submission submission, @NonNull SubmissionItem submissionItem, @NonNull SubmissionStatus newStatus, @NonNull Amount newWinnings);
}
