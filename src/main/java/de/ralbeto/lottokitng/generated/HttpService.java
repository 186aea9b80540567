/*
 * Runs an HTTP request and reports the outcome either to a text handler or, for raw bytes, to a
 * data handler.
 */
package de.ralbeto.lottokitng.generated;

public interface HttpService {
    public void executeRequest(HttpRequest request, HttpResponseHandler handler);

    public void executeDataRequest(HttpRequest request, HttpDataResponseHandler handler);
}
