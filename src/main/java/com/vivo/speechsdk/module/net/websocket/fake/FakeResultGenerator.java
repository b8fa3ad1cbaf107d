/*
 * Builds fake ASR server replies for the test socket: a fixed "started" reply and result replies
 * whose text grows by a few characters of a sample sentence on each call. The static counters are
 * shared by every caller; startedMessage resets them, so call it before a sequence of nextResult
 * calls.
 */
package com.vivo.speechsdk.module.net.websocket.fake;

import java.util.Random;

/**
 * Description: 假的结果生成器
 */
public final class FakeResultGenerator {

    public static final String TEXT = "今天天气怎么样？";
    public static final String RESULT = "{\"sid\":\"6a7607aa-da57-4f53-b7a2-cbfbc0551152@INDEX\",\"is_finish\":false," +
            "\"data\":{\"result_id\":RESULT_ID,\"reformation\":1,\"is_last\":ISLAST," +
            "\"text\":\"TEXT\"},\"action\":\"result\",\"request_id\":\"0\",\"code\":0," +
            "\"desc\":\"success\",\"type\":\"asr\"}";
    public static final String STARTED = "{\"sid\":\"6a7607aa-da57-4f53-b7a2-cbfbc0551152@started\",\"action\":\"started\"," +
            "\"request_id\":\"0\",\"code\":0,\"desc\":\"success\",\"data\":\"\"}";
    public static Random random = new Random();

    public static int index = 0;

    public static int resultId = 10;

    public static String result = "";

    public static String startedMessage() {
        resultId = 10;
        result = "";
        index = 0;
        return STARTED;
    }

    /**
     * Raises resultId by 0 to 19 and appends step characters, wrapping around TEXT, which has 8
     * characters. For example, with index 7 and step 2, endIndex is 9, so TEXT[7] is appended,
     * index becomes 0 and step 1, then TEXT[0] is appended and index ends at 1. The template is
     * then filled with the cumulative text.
     */
    public static String nextResult(int step, boolean isLast) {
        int delta = random.nextInt(20);
        resultId += delta;
        int maxTextLength = TEXT.length();

        int endIndex = index + step;
        if(endIndex >= maxTextLength) {
            result += TEXT.substring(index);
            index = 0;
            step = endIndex - maxTextLength;
        }
        result += TEXT.substring(index, index + step);
        index += step;

        return RESULT.replace("INDEX", String.valueOf(resultId))
                .replace("RESULT_ID", String.valueOf(resultId))
                .replace("ISLAST", String.valueOf(isLast))
                .replace("TEXT", result);
    }
}
