package com.vivo.speechsdk.module.vad;

/**
 * {@link VadCheck} 帧级语音检测的 native 接口.
 */
public class VadCheck {

    /**
     * 静音帧
     */
    public static final int FLAG_SILENCE = 0;

    /**
     * 有效帧
     */
    public static final int FLAG_VOICE   = 1;

    public static final String TAG = "VadCheck";
    /**
     * Written once by the static initializer below.
     */
    public static       boolean loaded;

    static {
        // If the library is missing, loaded stays false and calling the native methods would
        // throw. VadServiceImpl.start checks isLoaded and returns 30119 instead.
        try {
            System.loadLibrary("vad_check");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    /**
     * 初始化底层算法句柄
     *
     * @param type 类型,识别场景的名称
     * @param mode 模式,在线或离线
     *
     * @return true / false
     */
    public static native boolean init(String type, int mode);

    /**
     * VAD 检查,并且获取对应 PCM 数据.
     *
     * @param data PCM data
     * @param audio vad header
     */
    public static native void check(short[] data, VadAudio audio);

    /**
     * 清除底层算法句柄
     */
    public static native void clear();

    /**
     * 获取内部延迟时间
     *
     * @return vad内部缓存延迟,需要从总的endTime减去此时间才是真正的endtime
     */
    public static native int getVadInnerDelay();

    public static boolean isLoaded() {
        return loaded;
    }
}
