/*
 * Runs WebSocket work on one dedicated looper thread. The constructor starts a LooperThread whose
 * run prepares a Looper, publishes a TaskHandler and then loops. Callers post PooledTask runnables
 * to that handler, and each task tells a WebSocketSender to send, connect, close or shut down.
 * Tasks are recycled: obtain reuses a pooled instance, and run returns the task to the pool when
 * it finishes.
 */
package app.websocket;

import android.os.Handler;
import android.os.Looper;

import app.websocket.message.Message;

import java.util.ArrayDeque;
import java.util.Queue;

public class WebSocketEngine {

    public LooperThread looperThread;

    public WebSocketEngine() {
        looperThread = new LooperThread(null);
        looperThread.start();
    }

    public static class PooledTask implements Runnable {

        /**
         * The capacity of 10 is only the initial size; ArrayDeque grows as needed.
         */
        public static Queue<PooledTask> pool = new ArrayDeque<>(10);
        public static final int TYPE_SEND = 0x00;
        public static final int TYPE_CONNECT = 0x01;
        public static final int TYPE_CLOSE = 0x02;
        public static final int TYPE_SHUTDOWN = 0x03;

        public PooledTask() {
        }

        public int type;
        public WebSocketSender sender;
        public Message payload;

        @Override
        public void run() {
            try {
                // A task without a sender, or a send task without a payload, does nothing but is
                // still recycled by the finally block.
                if (sender == null) {
                    return;
                }
                if (type == TYPE_SEND && payload == null) {
                    return;
                }
                if (type == TYPE_SEND) {
                    sender.send(payload);
                } else if (type == TYPE_CONNECT) {
                    sender.connect();
                } else if (type == TYPE_CLOSE) {
                    sender.close();
                } else if (type == TYPE_SHUTDOWN) {
                    // Shutdown marks the sender as closing before it closes. If the state is still
                    // 0 (not connected), the client is dropped, and the sender is then released.
                    sender.closing = true;
                    sender.close();
                    if (sender.state == 0) {
                        sender.client = null;
                    }
                    sender.release();
                }

            } finally {
                // Clearing the references stops pooled tasks from holding a sender or message;
                // type is left as it was and is overwritten by the next setType.
                sender = null;
                payload = null;
                pool.offer(this);
            }
        }

        public static PooledTask obtain() {
            PooledTask pooledTask = pool.poll();
            if (pooledTask == null) {
                pooledTask = new PooledTask();
            }
            return pooledTask;
        }

        public static int setType(PooledTask task, int type) {
            task.type = type;
            return type;
        }

        public static Message setPayload(PooledTask task, Message payload) {
            task.payload = payload;
            return payload;
        }

        public static WebSocketSender setSender(PooledTask task, WebSocketSender sender) {
            task.sender = sender;
            return sender;
        }
    }

    public static class TaskHandler extends Handler {
        /**
         * The implicit no-argument Handler constructor binds to the constructing thread's Looper,
         * so this must run after Looper.prepare on that thread.
         */
        public TaskHandler(ThreadToken token) {
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

    public class LooperThread extends Thread {
        public LooperThread(ThreadToken token) {
        }

        /**
         * volatile so that other threads see the handler once run creates it; until then
         * getHandler returns null, which callers treat as not started.
         */
        public volatile TaskHandler handler;

        public TaskHandler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            handler = new TaskHandler(null);
            Looper.loop();
        }
    }


}
