/*
 * Holds one category of common phrases: its id, display name, sort order, last-modified time, a
 * selected flag and the phrase strings, with a toString that reports only how many phrases the
 * category has.
 */
package app.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语分类
 */
public class PhraseCategory {
    /** 类型id */
    public String categoryId;
    /** 修改时间 */
    public long modifyTime;
    /** 分类名称 */
    public String name;
    /** 排序号 */
    public int order;

    /** 是否选中 */
    public boolean isSelected = false;

    /** 常用语列表 */
    public List<String> phrases = new ArrayList<>();


    /**
     * The given phrase list is kept by reference, not copied; passing null leaves phrases as the
     * empty list made at field init, so phrases is never null after this constructor.
     */
    public PhraseCategory(String categoryId, String name, int order, List<String> phrases, long modifyTime) {
        this.categoryId = categoryId;
        this.name = name;
        this.order = order;
        if (phrases != null) {
            this.phrases = phrases;
        } else {
            this.phrases.clear();
        }
        this.modifyTime = modifyTime;
    }

    public PhraseCategory(String id, String name, int order){
        this.categoryId = id;
        this.name = name;
        this.order = order;
    }

    @Override
    public String toString() {
        return "{"
                + "categoryId='" + categoryId + '\''
                + ", modifyTime=" + modifyTime
                + ", name=" + name
                + ", order=" + order
                + ", phrases=" + phrases.size()
                + ", isSelected=" + isSelected
                + "}";
    }
}
