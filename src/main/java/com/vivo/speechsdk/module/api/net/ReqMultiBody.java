package com.vivo.speechsdk.module.api.net;

/**
 * One block of a local file sent as a multipart "file" part: blockSize bytes from offset.
 */
public class ReqMultiBody extends ReqBody {

    private final String url;
    private final String fileName;
    private final long offset;
    private final long blockSize;
    private final long fileLength;

    public ReqMultiBody(String contentType, String filePath, String fileName, long offset, long blockSize) {
        super(contentType, null);
        this.url = filePath;
        this.fileName = fileName;
        this.offset = offset;
        this.blockSize = blockSize;
        this.fileLength = new java.io.File(filePath).length();
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getOffest() {
        return offset;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public long getFileLength() {
        return fileLength;
    }
}
