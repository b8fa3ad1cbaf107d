/*
 * Exception that ends a download request and carries a numeric status code. Its static helpers map
 * HTTP codes and network conditions to these codes. HTTP 4xx and 5xx keep their own code, 3xx
 * becomes 493 and anything else 494. getNetworkErrorStatus picks a code from the current network
 * state and the number of failed attempts.
 */
package com.vivo.ic.dm;

public class StopRequestException extends Exception {

    public static final long serialVersionUID = -538399264924068849L;
    public final int statusCode;

    public StopRequestException(final int statusCode, final String errorString) {
        super(errorString);
        this.statusCode = statusCode;
    }

    /**
     * Never returns normally, because every branch throws. For example, 404 gives statusCode 404,
     * 302 gives 493 and 200 gives 494.
     */
    public static StopRequestException fromHttpResponse(
            final int httpStatusCode, final String errorString
    ) throws StopRequestException {

        final String errorMessage = "Unhandled HTTP response: "
                + httpStatusCode + " " + errorString;

        if (httpStatusCode >= 400 && httpStatusCode < 600) {
            throw new StopRequestException(httpStatusCode, errorMessage);

        } else if (httpStatusCode >= 300 && httpStatusCode < 400) {
            // unhandled redirect
            throw new StopRequestException(493, errorMessage);

        } else {
            // unhandled HTTP code
            throw new StopRequestException(494, errorMessage);
        }
    }

    public StopRequestException(
            final int statusCode, final String errorString, final Throwable t
    ) {
        super(errorString);
        this.statusCode = statusCode;
        initCause(t);
    }

    /**
     * Returns instead of throwing. A status accepted by Downloads.Impl.isStatusError is kept as it
     * is, otherwise the same 493/494 mapping applies.
     */
    public static int normalizeStatus(final int status) {
        if (Downloads.Impl.isStatusError(status)) {
            return status;

        } else if (status >= 300 && status < 400) {
            return 493;

        } else {
            return 494;
        }
    }

    /**
     * The message is taken from t.getMessage(), so a null t throws NullPointerException here.
     */
    public StopRequestException(final int statusCode, final Throwable t) {
        super(t.getMessage());
        this.statusCode = statusCode;
        initCause(t);
    }

    public static int getNetworkErrorStatus(DownloadInfo info) {

        int retErrCode;

        DownloadInfo.NetworkState networkState;

        // The network check decides first. The failure count matters only when the network state
        // is OK.
        networkState = info.checkCanUseNetwork();

        if (networkState == DownloadInfo.NetworkState.OK) {

            // retry while fewer than 30 attempts have failed
            if (info.getNumFailed() < 30) {

                // With 29 failures this gives 194, and once 30 have failed it gives 495.
                retErrCode = 194;

            } else {

                retErrCode = 495;

            }

        } else {
            // MOBILE gives 196, and any other non-OK state gives 195.
            if (networkState == DownloadInfo.NetworkState.MOBILE) {

                retErrCode = 196;

            } else {

                retErrCode = 195;

            }
        }


        return retErrCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
