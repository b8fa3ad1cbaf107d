package com.vivo.ai.ime.module.api.core.model;

/**
 * One segment of the engine's input status. queryType: 1 chosen Hanzi, 2 pinyin, 4 divider, 3 end.
 * isEdit marks a segment changed in edit mode.
 */
public class StatusInfo {
    public int queryType;
    public boolean isEdit;
    public String content = "";

    public StatusInfo(int queryType, String content) {
        this.queryType = queryType;
        this.content = content;
    }
}
