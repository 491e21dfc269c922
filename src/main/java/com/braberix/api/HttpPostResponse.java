/*
 * Holds the status code, reason phrase and body that readResponse collected; the body array is
 * kept and returned as given.
 */
package com.braberix.api;

/**
 * The host's answer to an HTTP post: status line and body.
 */
final class HttpPostResponse {
    private final int responseCode;
    private final String responseMessage;
    /**
     * For status 400 and above this holds the error stream's body; it is an empty array when there
     * was no stream to read.
     */
    private final byte[] responseData;

    HttpPostResponse(int responseCode, String responseMessage, byte[] responseData) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }

    int getResponseCode() {
        return responseCode;
    }

    String getResponseMessage() {
        return responseMessage;
    }

    byte[] getResponseData() {
        return responseData;
    }
}
