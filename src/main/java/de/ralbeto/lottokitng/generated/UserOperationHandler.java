/*
 * Completion callback receiving a success flag and a UserOperationError.
 */
package de.ralbeto.lottokitng.generated;

public interface UserOperationHandler {
    void onUserOperationCompleted(boolean isSuccessful, UserOperationError completionError);
}
