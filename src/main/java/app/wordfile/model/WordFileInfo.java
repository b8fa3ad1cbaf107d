/*
 * Describes one word file by its id, modification time, URL and file MD5, all printed by toString.
 */
package app.wordfile.model;

public class WordFileInfo {

    public String id;
    public long modifyTime;
    public String url;
    public String fileMd5;

    @Override
    public String toString() {
        return "WordFileInfo{" +
                "id='" + id + '\'' +
                ", modifyTime=" + modifyTime +
                ", url='" + url + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }
}
