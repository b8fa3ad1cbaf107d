/*
 * Emulates a streaming ASR WebSocket on its own HandlerThread for tests. connect schedules a fake
 * open, which starts FakeSendLoop on the shared executor and a 500 ms MSG_DATA tick. Bytes passed
 * to send are queued for the loop and counted in pendingBytes. Each tick emits a fake result
 * whenever the loop has moved at least 1600 bytes, and after the loop marks the socket closed it
 * emits a final result and both close callbacks, then stops the thread.
 */
package com.vivo.speechsdk.module.net.websocket.fake;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description: 用于测试的假的ws
 */
public final class FakeWebSocket implements Handler.Callback, IWebSocket {

    public static final String TAG = "FakeWebSocket";

    public static final int DEFAULT_OPEN_DELAY = 100;
    public static final int DEFAULT_RATE = 200;

    public static final int MSG_OPEN = 100;
    public static final int MSG_CLOSE = 101;
    public static final int MSG_DATA = 102;
    /**
     * The stop sentinel. The send loop recognises it by content, while close() skips it by
     * reference when it subtracts drained sizes.
     */
    public static final byte[] STOP_MARKER = "STOP".getBytes();

    public HandlerThread workerThread;
    public Handler handler;
    public WebSocketListener dataListener;

    public Random random;
    public LinkedBlockingQueue<byte[]> dataQueue;
    public Runnable sendTask;

    /**
     * Bytes accepted by send but not yet consumed by the loop or dropped by close; queueSize
     * reports this value.
     */
    public volatile int pendingBytes;
    /**
     * Bytes the loop has finished; each emitted result consumes 1600 of them.
     */
    public volatile int sentBytes;

    /**
     * Set only by the send loop's finally block; the handler thread reads it to decide on the last
     * result and the shutdown.
     */
    public volatile boolean closed = false;

    public int sendRate;

    public FakeWebSocket(int sendRate) {
        this.sendTask = new FakeSendLoop(this);
        this.eventListener = WebSocketEventListener.EMPTY;
        this.sendRate = sendRate;
        // The thread starts in the constructor, so each instance owns a running looper until a
        // final tick calls quitSafely.
        this.workerThread = new HandlerThread("FakeWebSocket_Thread");
        this.workerThread.start();
        this.handler = new Handler(workerThread.getLooper(), this);
        this.random = new Random();
        this.dataQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Static accessors let FakeSendLoop read and write the owner's counters through a reference.
     */
    public static int setPendingBytes(FakeWebSocket webSocket, int pendingBytes) {
        webSocket.pendingBytes = pendingBytes;
        return pendingBytes;
    }

    public static int getSendRate(FakeWebSocket webSocket) {
        return webSocket.sendRate;
    }

    public static int getPendingBytes(FakeWebSocket webSocket) {
        return webSocket.pendingBytes;
    }

    public static int getSentBytes(FakeWebSocket webSocket) {
        return webSocket.sentBytes;
    }

    public static boolean markClosed(FakeWebSocket webSocket) {
        webSocket.closed = true;
        return true;
    }

    public static LinkedBlockingQueue<byte[]> getDataQueue(FakeWebSocket webSocket) {
        return webSocket.dataQueue;
    }

    public static int setSentBytes(FakeWebSocket webSocket, int sentBytes) {
        webSocket.sentBytes = sentBytes;
        return sentBytes;
    }

    public static byte[] getStopMarker() {
        return STOP_MARKER;
    }

    @Override
    public void connect(Req req, WebSocketListener dataListener) {
        // nextInt(100 * 20) gives an open delay of 0 to 1999 ms.
        int delay = random.nextInt(DEFAULT_OPEN_DELAY * 20);
        this.dataListener = dataListener;
        handler.sendEmptyMessageDelayed(MSG_OPEN, delay);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                dataListener.onOpen(0);
                eventListener.onOpen(false);
                Message message = Message.obtain();
                message.what = MSG_DATA;
                message.arg1 = 100;
                // Integer arithmetic: 200 / 2 * 5 = 500 ms. arg1 = 100 marks this first tick as
                // the one that sends STARTED.
                handler.sendMessageDelayed(message, DEFAULT_RATE / 2 * 5);
                // The loop starts only after open, so chunks sent earlier wait in the queue.
                ExecutorManager.getExecutor().execute(sendTask);
                break;
            case MSG_CLOSE:
                eventListener.onClosed(0, "");
                dataListener.onClosed(0, "");
                break;
            case MSG_DATA:
                if(msg.arg1 == 100) {
                    eventListener.onMessage(FakeResultGenerator.startedMessage());
                    // Each startedMessage call resets the generator's counters, so both listeners
                    // receive the same STARTED text and results restart from empty text.
                    dataListener.onMessage(FakeResultGenerator.startedMessage());
                } else {
                    synchronized (FakeWebSocket.this) {
                        // Needs 320 * 5 = 1600 sent bytes per result. Once closed, a result is
                        // emitted on the tick whatever the count.
                        if(sentBytes >= 320 * 5 || closed) {
                            sentBytes -= 320 * 5;
                            // Appends 0 to 2 characters. is_last is true only when nothing is
                            // pending and the loop has finished.
                            String nextResult = FakeResultGenerator.nextResult(random.nextInt(3),
                                    pendingBytes == 0 && closed);

                            Logger.info(TAG, "msg | " + nextResult);
                            eventListener.onMessage(nextResult);
                            dataListener.onMessage(nextResult);
                        }
                    }
                }
                // Later ticks use sendEmptyMessageDelayed, so their arg1 is 0 and they take the
                // result branch. The tick that sees closed reports the close and ends the thread
                // instead of rescheduling.
                if(!closed) {
                    handler.sendEmptyMessageDelayed(MSG_DATA, DEFAULT_RATE / 2 * 5);
                } else {
                    eventListener.onClosed(0, "");
                    dataListener.onClosed(0, "");
                    workerThread.quitSafely();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean send(String data) {
        try {
            return writeData(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean send(byte[] data) {
        return writeData(data);
    }

    private boolean writeData(byte[] data) {
        // The text "--end--", compared by content, queues the sentinel without counting bytes.
        // Other data is counted and reported through querySize before it is queued.
        if(Arrays.equals(data, "--end--".getBytes())) {
            dataQueue.offer(STOP_MARKER);
        } else {
            pendingBytes += data.length;
            eventListener.querySize(pendingBytes);
            dataQueue.offer(data);
        }
        return true;
    }

    @Override
    public boolean close(int code, String reason) {
        Logger.info(TAG, "close");
        ArrayList<byte[]> dropped = new ArrayList<>();
        synchronized (this) {
            dataQueue.drainTo(dropped);
            for (byte[] chunk : dropped) {
                if (chunk != STOP_MARKER) {
                    pendingBytes -= chunk.length;
                }
            }
        }
        dataQueue.offer(STOP_MARKER);
        return false;
    }

    @Override
    public void cancel() {
        // Unlike close, clears the queue without changing pendingBytes before queuing the
        // sentinel.
        Logger.info(TAG, "close");
        dataQueue.clear();
        dataQueue.offer(STOP_MARKER);
    }

    @Override
    public long queueSize() {
        return pendingBytes;
    }

    @Override
    public void setEventListener(WebSocketEventListener eventListener) {
    }
    /**
     * Set to EMPTY by the constructor; every callback in handleMessage and writeData goes through
     * it.
     */
    public WebSocketEventListener eventListener;

    /**
     * Maps null to EMPTY so callbacks never need a null check.
     */
    private void updateEventListener(WebSocketEventListener listener) {
        if(listener == null) {
            this.eventListener = WebSocketEventListener.EMPTY;
        } else {
            this.eventListener = listener;
        }
    }
}
