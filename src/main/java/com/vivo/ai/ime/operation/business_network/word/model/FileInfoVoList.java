/*
 * Plain holder for one downloadable file's URL, byte size and MD5, with a toString for logging.
 */
package com.vivo.ai.ime.operation.business_network.word.model;

import app.util.TextUtil;

public class FileInfoVoList {
    /**
     * @description fileAddr
     */
    public String fileUrl;

    /**
     * @description fileSize
     */
    public long fileSize;

    /**
     * @description fileMd5
     */
    public String fileMd5;

    /**
     * Output looks like "{, fileAddr='u', fileSize=12, fileMd5='m'}". The URL is printed under the
     * label fileAddr, and a null string prints as null.
     */
    @Override
    public String toString() {
        StringBuilder sbr = TextUtil.newBuilder("{");
        sbr.append(", fileAddr='").append(fileUrl).append('\'');
        sbr.append(", fileSize=").append(fileSize);
        sbr.append(", fileMd5='").append(fileMd5).append('\'');
        sbr.append('}');
        return sbr.toString();
    }
}
