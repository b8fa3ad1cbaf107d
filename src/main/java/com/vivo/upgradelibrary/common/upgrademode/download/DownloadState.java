/*
 * Pairs a numeric download status code with a message; toString prints both, as in
 * DownloadState{code=1, msg='x'}, for logging.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class DownloadState {

    public int code;
    public String message;

    public DownloadState(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        return "DownloadState{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
