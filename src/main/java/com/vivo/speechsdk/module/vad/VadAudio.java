/*
 * Holds the result for one frame. It is passed to the native VadCheck.check call and read back
 * afterwards, and carries a detection flag plus optional processed PCM samples. clear() sets the
 * flag to -1, which callers treat as no result.
 */
package com.vivo.speechsdk.module.vad;

/**
 * 单帧 VAD 检测结果: 检测标记与对应的 PCM 数据
 */
public class VadAudio {

    public int vadFlag;
    public short[] vadData;

    public VadAudio() {

    }

    public VadAudio(int vadFlag,short[] vadData ){
        this.vadFlag = vadFlag;
        this.vadData = vadData;
    }

    public void clear() {
        vadFlag = -1;
        vadData = null;
    }

    public short[] getVadData() {
        return vadData;
    }

    public int getVadFlag() {
        return vadFlag;
    }

    public void setVadData(short[] vadData) {
        this.vadData = vadData;
    }

    public void setVadFlag(int vadFlag) {
        this.vadFlag = vadFlag;
    }
}
