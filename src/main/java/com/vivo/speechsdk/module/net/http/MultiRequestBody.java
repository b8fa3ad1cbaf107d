/*
 * Streams one block of a local file as a request body, starting at the body's offset and holding
 * at most blockSize bytes or whatever remains of the file. The buffer sized in the constructor
 * fixes contentLength, and writeTo fills and sends it in up to five reads, each written out in 5
 * KiB slices.
 */
package com.vivo.speechsdk.module.net.http;

import com.vivo.speechsdk.log.FilePermissions;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.IOException;

public class MultiRequestBody extends RequestBody {

  public final String TAG = "MultiRequestBody";
  public final String filePath;
  public final int BUFFER_SIZE = 5 * 1024;
  public final int offset;
  public byte[] buffer;
  public final MediaType contentType;

  public MultiRequestBody(ReqMultiBody mediaBody, String contentType) {
    this.filePath = mediaBody.getUrl();
    // Narrowed to int, so only offsets up to Integer.MAX_VALUE carry over.
    this.offset = (int) mediaBody.getOffest();
    long rest = mediaBody.getFileLength() - mediaBody.getOffest();
    Logger.debug(TAG, "rest " + rest + " offest " + offset + " blockSize " + mediaBody.getBlockSize());
    // Example: a 12000-byte file with offset 10000 and blockSize 5120 gives rest 2000 and a
    // 2000-byte buffer; offset 0 gives 5120; an offset past the end gives 0.
    this.buffer = new byte[rest > mediaBody.getBlockSize() ? (int) mediaBody.getBlockSize()
        : rest < 0 ? 0 : (int) rest];
    this.contentType = MediaType.parse(contentType);
  }

  @Override
  public long contentLength() {
    return buffer.length;
  }

  @Override
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public final void writeTo(BufferedSink bufferedSink) throws IOException {
    File file = new File(filePath);
    int allReadSize = 0;
    int i = 0;
    // 分多次读取，最多 5 次, 按理说一次就OK了
    while (allReadSize < buffer.length) {
      int offsetBase = offset + allReadSize;
      int readSize = FilePermissions
          .read(file, buffer, buffer.length - allReadSize, offsetBase);
      //这里因为有最大上传跨度.就需要循环写入
      for (int writeSize = 0; writeSize < readSize; ) {
        int rest = readSize - writeSize;
        // Example: readSize 12000 is written as 5120, 5120 and 1760 bytes, with a flush after
        // each.
        int writeLimit = Math.min(rest, BUFFER_SIZE);
        bufferedSink.write(buffer, writeSize, writeLimit);
        bufferedSink.flush();
        writeSize += writeLimit;
      }
      allReadSize += readSize;
      Logger.debug(TAG, "readSize " + readSize + " allReadSize " + allReadSize);
      // Stops after the fifth pass even if fewer than buffer.length bytes came back, for example
      // when reads keep returning 0.
      if (++i > 4) {
        break;
      }
    }
  }
}
