/*
 * Writes PCM audio into a WAV file by putting a 44-byte RIFF header in front of the queued
 * payload. onOpen runs on the writer thread before any payload and writes a header with zero sizes
 * unless the file already starts with one. Afterwards, onClose seeks back to offsets 4 and 40 and
 * stores the RIFF and data sizes from writtenBytes. Multi-byte header fields are little-endian and
 * are written and read one byte at a time through the shared RandomAccessFile.
 */
package com.vivo.speechsdk.filestore;

import com.vivo.speechsdk.log.Logger;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Wav格式文件写入器
 */
public final class WavFileStore extends AbstractFileStore {

  /**
   * Source-retention markers; the compiler discards them.
   */
  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.PARAMETER, ElementType.FIELD})
  public @interface WavParamHint {

  }

  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.PARAMETER, ElementType.FIELD})
  public @interface WavFieldHint {

  }

  public static final int CHANNEL_MONO = 0x01;
  public static final int CHANNEL_STEREO = 0x02;
  public static final int BITS_PER_SAMPLE_16 = 16;
  public static final int BITS_PER_SAMPLE_8 = 8;
  public static final int DEFAULT_SAMPLE_RATE = 16000;

  public short bitsPerSample = BITS_PER_SAMPLE_16;
  public short channels = CHANNEL_MONO;
  public int sampleRate = DEFAULT_SAMPLE_RATE;


  /**
   * Holder for sample rate, bit depth and channel count; the store's constructor copies these
   * values into its own short and int fields.
   */
  public static final class WavFormat {

    public int bitsPerSample = BITS_PER_SAMPLE_16;
    public int channels = CHANNEL_MONO;
    public int sampleRate;

    public WavFormat(int sampleRate, int bitsPerSample, int channels) {
      this.bitsPerSample = bitsPerSample;
      this.channels = channels;
      this.sampleRate = sampleRate;
    }

    public static int getBitsPerSample(WavFormat format) {
      return format.bitsPerSample;
    }

    public static int getChannels(WavFormat format) {
      return format.channels;
    }

    public static int getSampleRate(WavFormat format) {
      return format.sampleRate;
    }

    public static final class Builder {

      public int sampleRate;
      public int bitsPerSample = BITS_PER_SAMPLE_16;
      public int channels = CHANNEL_MONO;

      public Builder() {
      }

      private Builder setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
        return this;
      }

      private Builder setChannels(int channels) {
        this.channels = channels;
        return this;
      }

      private Builder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
      }

      private WavFormat build() {
        return new WavFormat(this.sampleRate, this.bitsPerSample, this.channels);
      }
    }
  }

  public static final String TAG = "WavFileStore";
  public static final String RIFF_ID = "RIFF";
  public static final String WAVE_ID = "WAVE";
  public static final String FMT_ID = "fmt ";
  public static final String DATA_ID = "data";
  public static final int FMT_CHUNK_SIZE = 16;    // chunk size of fmt subchunk
  public static final short PCM_FORMAT = 1;
  /**
   * In this layout the RIFF size sits at byte 4 and the data size at byte 40, which is where the
   * size updates below seek.
   */
  public static final int HEADER_SIZE = 44;

  public boolean hasHeader = false;

  public WavFileStore(String path, boolean append, WavFormat format) {
    this(path, append, format, (byte) 0);
  }

  /**
   * A null format keeps the field defaults of 16000 Hz, 16-bit, mono.
   */
  public WavFileStore(String path, boolean append, WavFormat format, byte reserved) {
    super(path, append, null);
    if (format != null) {
      bitsPerSample = (short) format.bitsPerSample;
      channels = (short) format.channels;
      sampleRate = format.sampleRate;
    }
  }

  /**
   * The low byte is written first, because RandomAccessFile.write(int) keeps only the lowest 8
   * bits; 0x3E80 is written as 0x80, then 0x3E.
   */
  private void writeShort(short value) throws IOException {
    file.write((value >> 0));
    file.write(value >> 8);
  }

  private void writeInt(int val) throws IOException {
    file.write((val >> 0));
    file.write((val >> 8));
    file.write((val >> 16));
    file.write((val >> 24));
  }

  @Override
  public int getWrittenBytes() {
    // Adds the header size to the payload count; for example, 32000 payload bytes are reported as
    // 32044.
    return super.getWrittenBytes() + HEADER_SIZE;
  }

  @Override
  public void onOpen() {
    try {
      // When appending to an existing WAV, its header is kept, and onClose then adds to the stored
      // sizes instead of overwriting them.
      hasHeader = hasRiffHeader();
      if (!hasHeader) {
        prepareHeader();
      }
    } catch (IOException e) {
      Logger.error(TAG, e.getMessage());
    }
  }

  @Override
  public void onClose() {
    try {
      updateRiffSize();
      updateDataSize();
    } catch (IOException e) {
      Logger.error(TAG, e.getMessage());
    }
  }

  private void prepareHeader() throws IOException {
    file.seek(0);
    // RIFF解析块 (12 btyes)
    writeString(RIFF_ID);
    writeInt(0);  // 块大小（文件总大小），还未知
    writeString(WAVE_ID);
    // 格式块 (24 bytes)
    writeString(FMT_ID);
    writeInt(FMT_CHUNK_SIZE);  // 块大小
    writeShort(PCM_FORMAT);  // PCM格式数据
    writeShort(channels);  // 通道数
    writeInt(sampleRate);  // 采样率
    // For 16000 Hz, 16-bit mono this is 16000 × 2 × 1 = 32000 bytes per second; stereo would give
    // 64000 and a block align of 4. Integer division counts 8-bit samples as 1 byte.
    writeInt(sampleRate * (bitsPerSample / 8) * channels);  // 每秒字节数 Bps = 采样率 × 通道数 × 每次采样得到的样本位数 / 8
    writeShort((short) (channels * bitsPerSample / 8));  // 每个采样点的字节数 = 通道数 × 每次采样得到的样本位数 / 8
    writeShort(bitsPerSample);  // 每次采样得到的样本位数
    // 数据块 (8 bytes)
    writeString(DATA_ID);
    writeInt(0);  // 块大小（数据部分的大小），还未知
    // 数据块 (trunk_size bytes)
    // 样本数据（块大小 = 每个采样点的字节数 × 采样点数）
  }

  private void writeString(String value) throws IOException {
    for (int i = 0; i < value.length(); i++) {
      // Each char contributes its low 8 bits, so each four-letter ASCII ID takes four bytes.
      file.write(value.charAt(i));
    }
  }

  private void updateRiffSize() throws IOException {
    if (hasHeader) {
      int riffChunkSize = readRiffSize();
      file.seek(4);
      // For example, a stored size of 32036 plus 16000 appended bytes becomes 48036.
      writeInt(riffChunkSize + writtenBytes);
    } else {
      file.seek(4);
      // 44 − 8 = 36, so 32000 payload bytes give a RIFF size of 32036.
      writeInt(writtenBytes + HEADER_SIZE - 8);  // RIFF块大小 = fmt块大小 + data块大小 + 12 - 8
    }

  }

  private void updateDataSize() throws IOException {
    if (hasHeader) {
      int dataChunkSize = readDataSize();
      file.seek(40);
      // Adds the appended payload to the stored size, e.g. 32000 + 16000 = 48000.
      writeInt(dataChunkSize + writtenBytes);
    } else {
      file.seek(40);
      writeInt(writtenBytes); // data块大小 = 数据部分大小
    }
  }

  private boolean hasRiffHeader() throws IOException {
    boolean has = false;
    // Only a file of at least 44 bytes whose first four bytes match the RIFF ID counts as having a
    // header.
    if (file.length() >= HEADER_SIZE) {
      file.seek(0);
      byte r, i, f, f2;
      r = file.readByte();
      i = file.readByte();
      f = file.readByte();
      f2 = file.readByte();
      if (r == RIFF_ID.charAt(0) && i == RIFF_ID.charAt(1)
          && f == RIFF_ID.charAt(2) && f2 == RIFF_ID.charAt(3)) {
        has = true;
      }
    }
    return has;
  }

  private int readInt() throws IOException {
    // read() yields 0 to 255 for each byte, so adding the shifted values rebuilds the
    // little-endian int; the bytes 0x24, 0x7D, 0, 0 give 32036.
    return (file.read() << 0)
        + (file.read() << 8)
        + (file.read() << 16)
        + (file.read() << 24);
  }

  private int readRiffSize() throws IOException {
    int originRiff = 0;
    file.seek(4);
    originRiff = readInt();
    return originRiff;
  }

  private int readDataSize() throws IOException {
    int originData = 0;
    file.seek(40);
    originData = readInt();
    return originData;
  }
}
