/*
 * Declares an audio byte buffer that is written with an optional cache flag, read from a movable
 * position, measured, reset, saved to a FileStore, and asked whether it is still buffering.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.filestore.FileStore;

public interface IBuffer {
	/**
	 * 写buffer数据
	 */
	void write(byte[] data, int size, boolean cache);
	
	/**
	 * 读buffer数据
	 */
	int read(byte[] data, int size, int shift);

	int read(byte[] buffer);
	
	/**
	 * 是否正在buffering
	 */
	boolean isBuffering();
	
	/**
	 * 释放数据
	 */
	void release();

	void reset();

	void save(FileStore fileStore);

	int getSize();

	void setPosition(int position);
	
	int getPosition();
}
