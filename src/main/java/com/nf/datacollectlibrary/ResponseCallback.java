package com.nf.datacollectlibrary;

/**
 * Outcome of one request sent by HttpClient: a 2xx answer, or the failed answer's body (or the
 * error text when no answer came).
 */
abstract class ResponseCallback {
    public abstract void onSuccess();

    /**
     * HttpClient never passes null. The array is empty when the failed answer had no body.
     */
    public abstract void onFailure(byte[] body);
}
