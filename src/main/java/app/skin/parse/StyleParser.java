/*
 * Contract for the skin parsers: startParse reads a file from one of two sources and reports the
 * result through ParseCallback, and checkData validates what was parsed.
 */
package app.skin.parse;

import java.io.Serializable;

/**
 * 皮肤解析基础类
 */
public interface StyleParser extends Serializable {

    enum ParseSource {
        /**
         * Assets数据源
         */
        ASSETS,
        /**
         * Sdcard数据源
         */
        SDCARD
    }

    /**
     * CombinationStyleParser and SoundConfigParser call only onSuccess and onFailure.
     */
    interface ParseCallback {
        /**
         * 解析成功
         */
        void onSuccess(String path);

        /**
         * 解析警告
         */
        void onWarning(String path);

        /**
         * 解析失败
         */
        void onFailure(String path);
    }

    void startParse(String path, ParseSource source, ParseCallback callback);

    /**
     * 数据校验
     */
    boolean checkData();
}
