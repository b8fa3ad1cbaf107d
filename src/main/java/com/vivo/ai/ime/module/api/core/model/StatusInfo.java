package com.vivo.ai.ime.module.api.core.model;

/**
 * One character of the engine's input status. queryType: 1 chosen Hanzi, 2 pinyin, 4 divider, 3 end.
 * isEdit marks what was typed; a divider the engine put between syllables is not.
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
