/*
 * Producer-consumer VAD service. check() on the caller's thread queues raw byte chunks while
 * running. start() runs VadCheckRunnable on the executor, which drains the queue into processAudio
 * on a worker thread, and stop() queues STOP_MARKER. processAudio re-slices incoming bytes into
 * fixed frames (512 bytes online, 1024 otherwise) and runs the native check on each frame. It
 * records each valid flag in a three-slot ring, then re-slices the forwarded audio into 1280-byte
 * chunks. Each chunk goes to VadEventHandler, marked voice only when the last three flags were all
 * voice.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.base.utils.ByteUtils;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link VadServiceImpl} and {@link VadCheckRunnable} VAD检测的核心逻辑管控类
 */
public final class VadServiceImpl implements IVadService {

    public static final String LOG_TAG           = "VadServiceImpl";
    public static final int    DEFAULT_FRONT_TIME = 5000;
    public static final int    DEFAULT_END_TIME   = 1000;

    public static final  int FRAME_SIZE_SMALL = 512;
    /**
     * Non-online frames are twice the online size; each frame is handed to the native check as a
     * short array.
     */
    public static final  int FRAME_SIZE_LARGE = FRAME_SIZE_SMALL * 2;
    /**
     * Three consecutive voice frames are needed before chunks are marked voice, which smooths over
     * single-frame spikes.
     */
    public static final int    FLAG_HISTORY_SIZE  = 3;
    public static final  int MODE_ONLINE = 1;
    public static final  int MODE_OFFLINE = 0;
    // 回调给监听者的音频块大小
    public static final int PCM_CHUNK_SIZE = 1280;

    // 检测结果, 与 `VadCheck` 的值一致
    public static final int FLAG_SILENCE = VadCheck.FLAG_SILENCE;
    public static final int FLAG_VOICE = VadCheck.FLAG_VOICE;

    public final AtomicBoolean      running = new AtomicBoolean();
    /**
     * Starts as zeros, which equal FLAG_SILENCE, so the first two valid frames can never produce a
     * voice chunk.
     */
    public volatile int[] flagHistory = new int[FLAG_HISTORY_SIZE];
    public VadAudio vadAudio;
    /**
     * Starts at -1 so the first increment writes slot 0; the index then cycles 0, 1, 2.
     */
    public int flagIndex = -1;
    public int frontTime;   // 毫秒
    public int endTime;     // 毫秒
    public int mode = MODE_ONLINE;   // 0代表离线，1代表在线
    public VadEventHandler listener;
    public Looper looper;
    public String businessName;
    public LinkedBlockingQueue<byte[]> audioQueue;
    // 缓冲区
    public ByteBuffer             frameBuffer;
    public ByteBuffer             chunkBuffer;
    // vad check线程需要运作的帧音频数据大小
    public int          frameSize;
    /**
     * One runnable per service, reused by every start().
     */
    public Runnable checkRunnable = new VadCheckRunnable(this);
    /**
     * Encoded with the platform default charset and matched by content in the worker loop.
     */
    public static final byte[]   STOP_MARKER       = "STOP".getBytes();

    public VadServiceImpl(int mode, String businessName, Looper looper) {
        this.businessName = businessName;
        this.mode = mode;
        this.looper = looper;
        // Any mode other than MODE_ONLINE, not only MODE_OFFLINE, gets 1024-byte frames.
        frameSize = mode == MODE_ONLINE ? FRAME_SIZE_SMALL : FRAME_SIZE_LARGE;
        frameBuffer = ByteBuffer.allocate(frameSize);
        chunkBuffer = ByteBuffer.allocate(PCM_CHUNK_SIZE);
        ((Buffer) frameBuffer).clear();
        // Unbounded queue, so offer() never blocks or fails for lack of capacity.
        audioQueue = new LinkedBlockingQueue<>();
        vadAudio = new VadAudio();
    }

    /**
     * Static accessors let VadCheckRunnable read and change this service's state; setEndTime
     * returns the value it stored.
     */
    public static int setEndTime(VadServiceImpl service, int endTime) {
        service.endTime = endTime;
        return endTime;
    }

    public static int getMode(VadServiceImpl service) {
        return service.mode;
    }

    public static VadEventHandler getListener(VadServiceImpl service) {
        return service.listener;
    }

    public static int getEndTime(VadServiceImpl service) {
        return service.endTime;
    }

    public static Looper getLooper(VadServiceImpl service) {
        return service.looper;
    }

    public static int getFrontTime(VadServiceImpl service) {
        return service.frontTime;
    }

    public static LinkedBlockingQueue getAudioQueue(VadServiceImpl service) {
        return service.audioQueue;
    }

    public static ByteBuffer getChunkBuffer(VadServiceImpl service) {
        return service.chunkBuffer;
    }

    public static ByteBuffer getFrameBuffer(VadServiceImpl service) {
        return service.frameBuffer;
    }

    public static AtomicBoolean getRunning(VadServiceImpl service) {
        return service.running;
    }

    // 第三方 若要进行vad检测,必须调用此接口,将原始数据传给VAD服务
    @Override
    public final void check(byte[] data) {
        if (data == null) {
            return;
        }
        // Data arriving while not running is dropped. The array is queued by reference and copied
        // only when the worker processes it, so the caller must not reuse it before then.
        if (running.get()) {
            audioQueue.offer(data);
        }
    }

    // 第三方 若有事件需要进行反馈给VAD服务
    @Override
    public final void event(int event) {
        // Only event 3 is handled; it stops the front timeout so the next voice chunk can arm the
        // end timeout. Other codes are ignored.
        if (listener != null &&event == 3) {
            // 取消检测前端超时
            listener.cancelFrontTimeout();
        }
    }

    @Override
    public final int start(Bundle bundle, VadListener vadListener) {
        // native 库加载失败
        if (!VadCheck.isLoaded()) {
            Logger.w(LOG_TAG, "libvad_check.so load failed");
            // Returned before touching running, so a later start() can still succeed once the
            // native library has loaded.
            return 30119;
        }
        // A second start while running is a no-op that still returns 0. Its Bundle values and
        // listener are ignored.
        if (running.compareAndSet(false, true)) {
            // Both values are in milliseconds. The worker later reduces endTime by the native
            // inner delay.
            frontTime = bundle.getInt("key_vad_front_time", DEFAULT_FRONT_TIME);
            endTime = bundle.getInt("key_vad_end_time", DEFAULT_END_TIME);
            listener = new VadEventHandler(vadListener);
            ExecutorManager.getInstance().execute(checkRunnable);
        }
        return 0;
    }

    @Override
    public final void stop() {
        if (running.get()) {
            // The marker queues behind any audio already offered, so that audio is processed
            // before the loop ends.
            audioQueue.offer(STOP_MARKER);
        }
    }

    public static String getBusinessName(VadServiceImpl service) {
        return service.businessName;
    }

    /**
     * Voice only when all three ring slots hold voice; this is the same test processAudio writes
     * inline.
     */
    private int isVoiceActive() {
        if ((flagHistory[0] == FLAG_VOICE)
                && (flagHistory[1] == FLAG_VOICE)
                && (flagHistory[2] == FLAG_VOICE)) {
            return FLAG_VOICE;
        }
        return FLAG_SILENCE;
    }

    public static byte[] getStopMarker() {
        return STOP_MARKER;
    }

    /**
     * Instance form of the framing and chunking in processAudio, working on this service's own
     * buffers.
     */
    private void checkAudio(byte[] data) {
        if (data != null) {
            int position = frameBuffer.position();
            int remaining = data.length + position;
            byte[] merged = new byte[remaining];
            if (position != 0) {
                System.arraycopy(frameBuffer.array(), 0, merged, 0, position);
                ((Buffer) frameBuffer).clear();
            }
            System.arraycopy(data, 0, merged, position, data.length);
            int offset = 0;
            while (remaining > 0) {
                int size = frameSize;
                if (remaining >= size) {
                    frameBuffer.put(merged, offset, size);
                    remaining -= size;
                    offset += size;
                    byte[] frame = frameBuffer.array();
                    VadCheck.check(ByteUtils.toShortArray(frame), vadAudio);
                    int vadFlag = vadAudio.getVadFlag();
                    if (vadAudio.getVadFlag() != -1) {
                        // 离线模式下使用算法处理后的音频
                        if (mode == MODE_OFFLINE) {
                            short[] vadData = vadAudio.getVadData();
                            if (vadData == null) {
                                frame = null;
                            } else {
                                frame = new byte[vadData.length * 2];
                                ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(vadData);
                            }
                        }
                        if (vadFlag != FLAG_SILENCE && vadFlag != FLAG_VOICE) {
                            Logger.w(LOG_TAG,
                                    "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==".concat(String.valueOf(vadFlag)));
                        } else {
                            flagIndex++;
                            if (flagIndex >= FLAG_HISTORY_SIZE) {
                                flagIndex = 0;
                            }
                            flagHistory[flagIndex] = vadFlag;
                        }
                        if (listener != null) {
                            int chunkPosition = chunkBuffer.position();
                            int chunkRemaining = frame.length + chunkPosition;
                            byte[] chunkMerged = new byte[chunkRemaining];
                            if (chunkPosition != 0) {
                                System.arraycopy(chunkBuffer.array(), 0, chunkMerged, 0, chunkPosition);
                                ((Buffer) chunkBuffer).clear();
                            }
                            System.arraycopy(frame, 0, chunkMerged, chunkPosition, frame.length);
                            int chunkOffset = 0;
                            while (chunkRemaining > 0) {
                                if (chunkRemaining >= PCM_CHUNK_SIZE) {
                                    chunkBuffer.put(chunkMerged, chunkOffset, PCM_CHUNK_SIZE);
                                    chunkRemaining -= PCM_CHUNK_SIZE;
                                    chunkOffset += PCM_CHUNK_SIZE;
                                    byte[] chunk = chunkBuffer.array();
                                    byte[] copy = new byte[chunk.length];
                                    System.arraycopy(chunk, 0, copy, 0, chunk.length);
                                    listener.onVadData(copy, flagHistory[0] == FLAG_VOICE && flagHistory[1] == FLAG_VOICE
                                            && flagHistory[2] == FLAG_VOICE ? FLAG_VOICE : FLAG_SILENCE);
                                    ((Buffer) chunkBuffer).clear();
                                } else {
                                    chunkBuffer.put(chunkMerged, chunkOffset, chunkRemaining);
                                    chunkRemaining = 0;
                                }
                            }
                        }
                    } else {
                        Logger.w(LOG_TAG, "vad flag -1");
                    }
                    vadAudio.clear();
                    ((Buffer) frameBuffer).clear();
                } else {
                    frameBuffer.put(merged, offset, remaining);
                    remaining = 0;
                }
            }
        }
    }

    /**
     * Records a flag that is already known and chunks the given bytes to the listener, with no
     * native call.
     */
    private void dispatchVadData(int flag, byte[] data) {
        if (flag != FLAG_SILENCE && flag != FLAG_VOICE) {
            Logger.w(LOG_TAG, "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==".concat(String.valueOf(flag)));
        } else {
            flagIndex++;
            if (flagIndex >= FLAG_HISTORY_SIZE) {
                flagIndex = 0;
            }
            flagHistory[flagIndex] = flag;
        }
        if (listener != null) {
            int position = chunkBuffer.position();
            int remaining = data.length + position;
            byte[] merged = new byte[remaining];
            if (position != 0) {
                System.arraycopy(chunkBuffer.array(), 0, merged, 0, position);
                ((Buffer) chunkBuffer).clear();
            }
            System.arraycopy(data, 0, merged, position, data.length);
            int offset = 0;
            while (remaining > 0) {
                if (remaining >= PCM_CHUNK_SIZE) {
                    chunkBuffer.put(merged, offset, PCM_CHUNK_SIZE);
                    remaining -= PCM_CHUNK_SIZE;
                    offset += PCM_CHUNK_SIZE;
                    byte[] chunk = chunkBuffer.array();
                    byte[] copy = new byte[chunk.length];
                    System.arraycopy(chunk, 0, copy, 0, chunk.length);
                    listener.onVadData(copy, flagHistory[0] == FLAG_VOICE && flagHistory[1] == FLAG_VOICE
                            && flagHistory[2] == FLAG_VOICE ? FLAG_VOICE : FLAG_SILENCE);
                    ((Buffer) chunkBuffer).clear();
                } else {
                    chunkBuffer.put(merged, offset, remaining);
                    remaining = 0;
                }
            }
        }
    }

    /**
     * Runs on the worker thread. It prepends the saved partial frame, cuts full frames, checks
     * each one natively and chunks the result to the listener. Example: 100 saved bytes plus 1000
     * new with 512-byte frames gives 1100 bytes, so two frames are checked and 76 bytes are saved.
     */
    public static void processAudio(VadServiceImpl service, byte[] data) {
        if (data != null) {
            int position = service.frameBuffer.position();
            int remaining = data.length + position;
            byte[] merged = new byte[remaining];
            if (position != 0) {
                System.arraycopy(service.frameBuffer.array(), 0, merged, 0, position);
                ((Buffer) service.frameBuffer).clear();
            }
            System.arraycopy(data, 0, merged, position, data.length);
            int offset = 0;
            while (remaining > 0) {
                int size = service.frameSize;
                if (remaining >= size) {
                    service.frameBuffer.put(merged, offset, size);
                    remaining -= size;
                    offset += size;
                    // The backing array has capacity equal to frameSize and was just filled from
                    // position 0, so it holds exactly this frame.
                    byte[] frame = service.frameBuffer.array();
                    // One VadAudio is reused for every frame; the native call writes its flag and
                    // samples into it.
                    VadCheck.check(ByteUtils.toShortArray(frame), service.vadAudio);
                    int vadFlag = service.vadAudio.getVadFlag();
                    // -1 is what clear() leaves behind. A frame still at -1 is only logged:
                    // neither its flag nor its audio is used.
                    if (service.vadAudio.getVadFlag() != -1) {
                        // 离线模式下使用算法处理后的音频
                        if (service.mode == MODE_OFFLINE) {
                            short[] vadData = service.vadAudio.getVadData();
                            if (vadData == null) {
                                frame = null;
                            } else {
                                frame = new byte[vadData.length * 2];
                                ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(vadData);
                            }
                        }
                        // A flag other than 0 or 1 is logged and kept out of the ring, but the
                        // frame's audio is still chunked below.
                        if (vadFlag != FLAG_SILENCE && vadFlag != FLAG_VOICE) {
                            Logger.w(LOG_TAG,
                                    "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==".concat(String.valueOf(vadFlag)));
                        } else {
                            service.flagIndex++;
                            if (service.flagIndex >= FLAG_HISTORY_SIZE) {
                                service.flagIndex = 0;
                            }
                            service.flagHistory[service.flagIndex] = vadFlag;
                        }
                        // Same carry-over slicing as the frame step, with 1280-byte chunks.
                        // Example: 1024 saved bytes plus a 512-byte frame gives one chunk and 256
                        // saved bytes.
                        if (service.listener != null && frame != null) {
                            int chunkPosition = service.chunkBuffer.position();
                            int chunkRemaining = frame.length + chunkPosition;
                            byte[] chunkMerged = new byte[chunkRemaining];
                            if (chunkPosition != 0) {
                                System.arraycopy(service.chunkBuffer.array(), 0, chunkMerged, 0, chunkPosition);
                                ((Buffer) service.chunkBuffer).clear();
                            }
                            System.arraycopy(frame, 0, chunkMerged, chunkPosition, frame.length);
                            int chunkOffset = 0;
                            while (chunkRemaining > 0) {
                                if (chunkRemaining >= PCM_CHUNK_SIZE) {
                                    service.chunkBuffer.put(chunkMerged, chunkOffset, PCM_CHUNK_SIZE);
                                    chunkRemaining -= PCM_CHUNK_SIZE;
                                    chunkOffset += PCM_CHUNK_SIZE;
                                    // The backing array is copied because chunkBuffer is cleared
                                    // and refilled right after, so the listener gets an array of
                                    // its own.
                                    byte[] chunk = service.chunkBuffer.array();
                                    byte[] copy = new byte[chunk.length];
                                    System.arraycopy(chunk, 0, copy, 0, chunk.length);
                                    // The flag sent is the three-frame smoothed value as of the
                                    // frame that completed the chunk, not that frame's raw flag.
                                    service.listener.onVadData(copy, service.flagHistory[0] == FLAG_VOICE
                                            && service.flagHistory[1] == FLAG_VOICE
                                            && service.flagHistory[2] == FLAG_VOICE ? FLAG_VOICE : FLAG_SILENCE);
                                    ((Buffer) service.chunkBuffer).clear();
                                } else {
                                    service.chunkBuffer.put(chunkMerged, chunkOffset, chunkRemaining);
                                    chunkRemaining = 0;
                                }
                            }
                        }
                    } else {
                        Logger.w(LOG_TAG, "vad flag -1");
                    }
                    // Resets the flag to -1 so a stale result cannot be read for the next frame,
                    // and rewinds frameBuffer so the next frame fills it from position 0.
                    service.vadAudio.clear();
                    ((Buffer) service.frameBuffer).clear();
                } else {
                    // A tail shorter than a frame is kept, and the next call prepends it to its
                    // data.
                    service.frameBuffer.put(merged, offset, remaining);
                    remaining = 0;
                }
            }
        }
    }
}
