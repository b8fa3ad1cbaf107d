/*
 * Plain holder for an id, a title and a content string, with an all-args and an empty constructor.
 */
package app.data.entity;

/**
 * 数据 bean
 */
public class SimpleRecord {
    public Long id;
    public String title;
    public String content;

    public SimpleRecord(Long id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public SimpleRecord() {
    }
}
