/*
 * Stand-in for the vendor download SDK's Downloads constants (com.vivo.ic.dm): the status codes of
 * download records, HTTP-like (200 success, 4xx/5xx errors).
 */
package com.vivo.ic.dm;

public class Downloads {
    public static class Impl {
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }
    }
}
