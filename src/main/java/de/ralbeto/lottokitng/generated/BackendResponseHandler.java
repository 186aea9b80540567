package de.ralbeto.lottokitng.generated;

/**
 * Callback for a backend request. Check successful before relying on data, and treat every member
 * of data as optional.
 */
public interface BackendResponseHandler {

    /**
     * The request was processed.
     *
     * @param successful True if the request was answered by the backend, false in case of e.g. an inner app error.
     * @param data Data returned by the backend.
     */
    void handle(boolean successful, BackendResponseData data);
}
