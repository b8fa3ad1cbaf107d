/*
 * Body of the cache thread. It blocks on the interceptor's queue and, for each frame, dispatches
 * one copy downstream, computes volume on a second copy and hands the original to the session
 * manager, until it takes STOP_MARKER. However the loop ends, it then posts record end for
 * external audio and always posts the session-end flag.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.log.Logger;

import java.util.Arrays;

public final class CacheWorker implements Runnable {

    public final CacheInterceptor cacheInterceptor;

    public CacheWorker(CacheInterceptor interceptor) {
        this.cacheInterceptor = interceptor;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("Cache_Thread");
        Logger.d(CacheInterceptor.TAG, "CacheInterceptor thread begin ");
        try {
            for (; ; ) {
                byte[] data = cacheInterceptor.queue.take();
                if (data == null) {
                    break;
                }
                if (Arrays.equals(CacheInterceptor.STOP_MARKER, data)) {
                    break;
                }
                // with external audio the first frame stands for the record start
                if (!cacheInterceptor.innerRecord && cacheInterceptor.pendingRecordStart) {
                    cacheInterceptor.pendingRecordStart = false;
                    CacheInterceptor.postRecordStart(cacheInterceptor);
                }

                // Separate copies keep the frame sent down the chain apart from the one carried by
                // the volume message, so a change made by one consumer does not reach the other.
                byte[] transBuf = new byte[data.length];
                System.arraycopy(data, 0, transBuf, 0, data.length);
                cacheInterceptor.dispatch(InterceptorEvents.EVENT_DATA, transBuf);

                byte[] volumeBuf = new byte[data.length];
                System.arraycopy(data, 0, volumeBuf, 0, data.length);
                int volume = 0;
                if (cacheInterceptor.volumeCalculator != null) {
                    volume = cacheInterceptor.volumeCalculator.calculate(volumeBuf, volumeBuf.length);
                }
                CacheInterceptor.postVolume(cacheInterceptor, volume, volumeBuf);

                CacheInterceptor.postSessionData(cacheInterceptor, data);
            }
        } catch (Exception e) {
            // An interrupt or any other exception only ends the loop; the end posts below still
            // run.
            Logger.d(CacheInterceptor.TAG, "", e);
        }

        if (!cacheInterceptor.innerRecord) {
            CacheInterceptor.postRecordEnd(cacheInterceptor);
        }

        CacheInterceptor.postSessionEnd(cacheInterceptor);

        Logger.d(CacheInterceptor.TAG, "CacheInterceptor thread end !!! ");
    }
}
