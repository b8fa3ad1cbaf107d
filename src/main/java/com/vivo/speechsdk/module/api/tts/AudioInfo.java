/*
 * Plain mutable record of one audio chunk: sequence, offset, length, bytes and flag.
 */
package com.vivo.speechsdk.module.api.tts;

public class AudioInfo {
	public int sequence;
	
	public int offset;
	
	public int length;
	
	public byte[] data;
	
	public int flag;
}
