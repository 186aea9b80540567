package de.ralbeto.lottokitng.generated;

/**
 * Callback for requests that answer with a BackendResponse instead of a success flag and
 * BackendResponseData.
 */
public interface BackendV6ResponseHandler {

    /**
     * The request was processed.
     */
    void handle(BackendResponse response);
}
