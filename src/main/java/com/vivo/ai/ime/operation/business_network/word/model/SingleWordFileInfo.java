/*
 * Plain holder for a single downloadable word file's URL, size and MD5, with a toString for
 * logging.
 */
package com.vivo.ai.ime.operation.business_network.word.model;

import app.util.TextUtil;

public class SingleWordFileInfo {
    /**
     * @description fileUrl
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
     * Produces "{fileUrl='u', fileSize=12, fileMd5=m}". Only the URL is quoted, and null strings
     * print as null.
     */
    @Override
    public String toString() {
        StringBuilder sbr = TextUtil.newBuilder("{");
        sbr.append("fileUrl='").append(fileUrl).append('\'');
        sbr.append(", fileSize=").append(fileSize);
        sbr.append(", fileMd5=").append(fileMd5);
        sbr.append('}');
        return sbr.toString();
    }
}
