/*
 * Plain holder for a location-related file: its URL, size, MD5 and location description, plus
 * numeric locationCode, type and isOffline values. It has a toString for logging.
 */
package com.vivo.ai.ime.operation.business_network.word.model;

import app.util.TextUtil;

public class LbsFileInfo {
    /**
     * @description 文件的地址
     */
     public String fileUrl;

    /**
     * @description 文件大小
     */
    public long fileSize;

    /**
     * @description 文件的md5
     */
    public String fileMd5;

    /**
     * @description 文件的地址描述
     */
    public String location;

    public int locationCode;

    public int type;

    public int isOffline;

    /**
     * Only fileUrl is wrapped in quotes. The other fields are appended raw, so a null fileMd5 or
     * location prints as null.
     */
    @Override
    public String toString() {
        StringBuilder sbr = TextUtil.newBuilder("{");
        sbr.append("fileUrl='").append(fileUrl).append('\'');
        sbr.append(", fileSize=").append(fileSize);
        sbr.append(", fileMd5=").append(fileMd5);
        sbr.append(", location=").append(location);
        sbr.append(", locationCode=").append(locationCode);
        sbr.append(", type=").append(type);
        sbr.append(", isOffline=").append(isOffline);
        sbr.append("}");
        return sbr.toString();
    }
}
