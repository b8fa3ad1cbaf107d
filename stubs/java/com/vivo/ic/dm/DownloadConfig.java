/*
 * Stand-in for the vendor download SDK's DownloadConfig (com.vivo.ic.dm): where files go, the
 * notification hook and how many downloads run at once.
 */
package com.vivo.ic.dm;

import com.vivo.ic.dm.impl.DownloadNotification;

public class DownloadConfig {
    public final String downloadPath;
    public final DownloadNotification notification;
    public final int concurrentNum;

    private DownloadConfig(Builder builder) {
        downloadPath = builder.downloadPath;
        notification = builder.notification;
        concurrentNum = builder.concurrentNum;
    }

    public static class Builder {
        private final String downloadPath;
        private DownloadNotification notification;
        private int concurrentNum = 1;

        public Builder(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public Builder setDownloadNotification(DownloadNotification notification) {
            this.notification = notification;
            return this;
        }

        public Builder setConcurrentNum(int concurrentNum) {
            this.concurrentNum = concurrentNum;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
