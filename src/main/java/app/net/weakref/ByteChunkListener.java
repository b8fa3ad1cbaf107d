package app.net.weakref;

import app.http.callback.HttpCallback;

/**
 * 字节块监听器
 */
public interface ByteChunkListener extends HttpCallback {
    /**
     * 收到一个字节块的回调
     * @param bytes 字节块
     */
    void onChunk(int requestCode,byte[] bytes);

}
