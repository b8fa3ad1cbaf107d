package com.vivo.vcodeimpl.upload;

/**
 * callback for file upload
 *
 */

public interface UploadCallback {

    /**
     * operate for file upload success
     */
    void onSucceeded(String uri);

    /**
     * operate for file upload fail
     */
    void onFailed(int errorCode);

}
