/*
 * Stand-in for libvopus (the native Opus codec the speech SDK loads): one Opus stream of 20 ms mono
 * frames, encoded and decoded by Concentus, a served Java port of Opus. A packet list travels as
 * [2-byte big-endian length][packet] per frame; samples short of a whole frame wait for the next
 * call.
 */
package natives;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

public final class OpusStream {

    private final int frameSize;
    private final OpusEncoder encoder;
    private final OpusDecoder decoder;
    private short[] pending = new short[0];

    public OpusStream(int sampleRate) {
        frameSize = sampleRate / 50;
        try {
            encoder = new OpusEncoder(sampleRate, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            decoder = new OpusDecoder(sampleRate, 1);
        } catch (OpusException e) {
            throw new IllegalArgumentException("sample rate " + sampleRate, e);
        }
    }

    public synchronized byte[] encode(short[] samples) {
        short[] all = new short[pending.length + samples.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(samples, 0, all, pending.length, samples.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] packet = new byte[1275];
        int offset = 0;
        for (; offset + frameSize <= all.length; offset += frameSize) {
            try {
                int length = encoder.encode(all, offset, frameSize, packet, 0, packet.length);
                out.write(length >> 8);
                out.write(length);
                out.write(packet, 0, length);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }
        pending = java.util.Arrays.copyOfRange(all, offset, all.length);
        return out.toByteArray();
    }

    /**
     * Little-endian 16-bit PCM of the packets in data.
     */
    public synchronized byte[] decode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] pcm = new short[frameSize * 6];
        int offset = 0;
        while (offset + 2 <= data.length) {
            int length = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
            offset += 2;
            if (offset + length > data.length) {
                break;
            }
            try {
                int count = decoder.decode(data, offset, length, pcm, 0, pcm.length, false);
                for (int i = 0; i < count; i++) {
                    out.write(pcm[i]);
                    out.write(pcm[i] >> 8);
                }
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
            offset += length;
        }
        return out.toByteArray();
    }
}
