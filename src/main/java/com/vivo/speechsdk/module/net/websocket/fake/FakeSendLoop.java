/*
 * Stands in for the network writer of FakeWebSocket. It blocks on the owner's queue and treats
 * each chunk as sent after 70 ms, moving its size from pending to sent bytes. When it meets the
 * stop sentinel or an exception, it marks the owner closed, which lets the handler emit the last
 * result and the close callbacks.
 */
package com.vivo.speechsdk.module.net.websocket.fake;

import com.vivo.speechsdk.log.Logger;

import java.util.Arrays;

/**
 * Description: 使socket模拟发送音频数据
 */
public final class FakeSendLoop implements Runnable {

    public final FakeWebSocket owner;

    public FakeSendLoop(FakeWebSocket fakeWebSocket) {
        this.owner = fakeWebSocket;
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] data = owner.dataQueue.take();
                if (data == null) {
                    return;
                }
                // Compared by content, so any chunk equal to the sentinel's bytes also stops the
                // loop.
                if(Arrays.equals(data, owner.STOP_MARKER)) {
                    Logger.info(FakeWebSocket.TAG, "stop....");
                    return;
                }

                int dataSize = data.length;
                int sendRate = owner.getSendRate(owner);

                try {
                    // An interrupt here is only printed, and the chunk is still counted as sent.
                    Thread.sleep(70);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Locks the same monitor as the handler's result check and close(), so the byte
                // counters change together.
                synchronized (owner) {
                    owner.setPendingBytes(owner, owner.getPendingBytes(owner) - dataSize);
                    owner.setSentBytes(owner, owner.getSentBytes(owner) + dataSize);
                }
            }
        } catch (Exception e) {
        } finally {
            Logger.info(FakeWebSocket.TAG, "send stoped !!!");
            owner.markClosed(owner);
        }
    }
}
