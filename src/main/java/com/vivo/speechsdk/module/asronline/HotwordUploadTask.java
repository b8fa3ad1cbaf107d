/*
 * Carries an uploader and its raw hotword array onto an executor thread, where run passes them to
 * HotwordUploader.runUpload.
 */
package com.vivo.speechsdk.module.asronline;

public final class HotwordUploadTask implements Runnable {

    public final HotwordUploader uploader;

    public final String[] hotwords;

    public HotwordUploadTask(HotwordUploader hotwordUploader, String[] strArr) {
        this.uploader = hotwordUploader;
        this.hotwords = strArr;
    }

    @Override
    public final void run() {
        HotwordUploader.runUpload(this.uploader, this.hotwords);
    }
}
