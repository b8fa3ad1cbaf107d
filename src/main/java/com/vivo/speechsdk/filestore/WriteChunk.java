/*
 * Unit of work for the file writer: a byte range plus an end-of-stream flag, recycled through a
 * static pool guarded by POOL_LOCK. obtain reuses a pooled instance while pooledCount is above
 * zero and otherwise creates one. recycle resets every field and puts the chunk back in the pool.
 * clearPool empties the pool for all stores at once.
 */
package com.vivo.speechsdk.filestore;

import java.util.LinkedList;

/**
 * 写入数据块
 */
public final class WriteChunk {
  public final static Object POOL_LOCK = new Object();
  /**
   * Tracks the pool's size and is changed only under POOL_LOCK, together with the list.
   */
  public static int pooledCount;
  public static final LinkedList<WriteChunk> pool = new LinkedList<>();

  public static WriteChunk obtain() {
    synchronized (POOL_LOCK) {
      if (pooledCount > 0) {
        pooledCount--;
        return pool.poll();
      }
    }
    return new WriteChunk();
  }

  public static void clearPool() {
    synchronized (POOL_LOCK) {
      pooledCount = 0;
      pool.clear();
    }
  }

  public byte[] data;
  public int length;
  public int offset;
  public int extraInt1;
  public int extraInt2;

  public boolean endOfStream;


  public WriteChunk() {
  }

  public WriteChunk(byte[] data, int length, int offset, boolean endOfStream) {
    this.data = data;
    this.length = length;
    this.offset = offset;
    this.endOfStream = endOfStream;
  }

  public WriteChunk(byte[] data, int length, int offset, int extraInt1, int extraInt2,
      boolean endOfStream) {
    this.data = data;
    this.length = length;
    this.offset = offset;
    this.extraInt1 = extraInt1;
    this.extraInt2 = extraInt2;
    this.endOfStream = endOfStream;
  }

  public static void recycle(WriteChunk chunk) {
    synchronized (POOL_LOCK) {
      if (chunk != null) {
        // Reset so that a reused chunk starts like a new one, with endOfStream false and length 0.
        chunk.data = null;
        chunk.length = 0;
        chunk.offset = 0;
        chunk.extraInt1 = 0;
        chunk.extraInt2 = 0;
        chunk.endOfStream = false;
        if (pool.offer(chunk)) {
          pooledCount++;
        }
      }
    }
  }
}
