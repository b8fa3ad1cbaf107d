/*
 * Stand-in for the pinyin engine's fuzzy switch: a setting key such as "zh_z" and whether it is on.
 */
package com.vivo.ai.ime.pinyinengine.databean;

public class FuzzyItem {
    public String key;
    public boolean isOn;

    public FuzzyItem(String key, boolean isOn) {
        this.key = key;
        this.isOn = isOn;
    }
}
