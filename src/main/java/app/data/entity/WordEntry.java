/*
 * Serializable record of one word entry that keeps the user-edited content next to the built-in
 * original, along with built-in and modified flags, a type and a time. One constructor stamps the
 * time from the current clock and the other takes it from the caller. Fields are public and are
 * also reachable through getters and setters.
 */
package app.data.entity;

import java.io.Serializable;

public class WordEntry implements Serializable {
    /**
     * Kept fixed so that serialized entries still read back after the class changes, since Java
     * checks this value on deserialization.
     */
    public static final long serialVersionUID = 42L;

    public Long id;
    /**
     * 单词信息
     */
    public String title;
    /**
     * 用户修改后的内容
     */
    public String content;
    /**
     * 单词最初的内容
     */
    public String buildInContent;
    /**
     * 是否为内置数据
     */
    public Integer isBuiltIn;
    /**
     * 用户是否修改过
     */
    public Integer isModify;
    /**
     * 创建时间 最后修改时间
     */
    public Long time;
    /**
     * 当前词条的类型
     */
    public Integer type;

    public WordEntry() {

    }

    /**
     * Treats both a null id and 0 as no id, so an entry built with id 0L reports false just like
     * one never given an id.
     */
    public boolean hasId() {
        return id != null && id != 0;
    }

    public String getBuildInContent() {
        return buildInContent;
    }

    public void setBuildInContent(String buildInContent) {
        this.buildInContent = buildInContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsBuiltIn() {
        return isBuiltIn;
    }

    public void setIsBuiltIn(Integer isBuiltIn) {
        this.isBuiltIn = isBuiltIn;
    }

    public Integer getIsModify() {
        return isModify;
    }

    public void setIsModify(Integer isModify) {
        this.isModify = isModify;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 创建时间为当前时间的构造方法
     * @param id 主键
     * @param title word
     * @param content 修改内容
     * @param buildInContent 原始内容
     * @param isBuiltIn 是否为内置数据
     * @param isModify 是否修改
     * @param type 当前词条的类型
     */
    public WordEntry(Long id, String title, String content, String buildInContent, Integer isBuiltIn, Integer isModify
        , Integer type) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.buildInContent = buildInContent;
        this.isBuiltIn = isBuiltIn;
        this.isModify = isModify;
        this.type = type;
        // Stamps the entry with the current wall-clock time in milliseconds; the other constructor
        // keeps a time the caller already has.
        this.time = System.currentTimeMillis();
    }

    /**
     * 指定创建时间的构造方法
     * @param id 主键
     * @param title word
     * @param content 修改内容
     * @param buildInContent 原始内容
     * @param isBuiltIn 是否为内置数据
     * @param time 创建时间
     * @param isModify 是否修改
     * @param type 当前词条的类型
     */
    public WordEntry(Long id, String title, String content, String buildInContent, Long time, Integer isBuiltIn, Integer isModify
        , Integer type) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.buildInContent = buildInContent;
        // Takes time as given, which may be null since the parameter is a boxed Long; nothing here
        // fills in the current time.
        this.time = time;
        this.isBuiltIn = isBuiltIn;
        this.isModify = isModify;
        this.type = type;
    }
}
