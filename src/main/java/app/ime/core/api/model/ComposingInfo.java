/*
 * Mutable holder for the state of the text being composed: alignment text, error spans, selected
 * entries, smart-input flags, and index and count fields.
 */
package app.ime.core.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComposingInfo {
    public String alignInfo = "";
    public ArrayList<ErrorInfo> errorInfos = new ArrayList<>();
    /**
     * A copy-on-write list can be iterated while another thread changes it, without a
     * ConcurrentModificationException.
     */
    public List<String> selectedList = new CopyOnWriteArrayList<>();
    public Boolean isSmartInput = false;
    public int smartInputType = 0;
    public boolean hasComposed;
    public int insertIndex = -1;
    public int count;
    public int maxIndex = -1;
    public int cursorOffset;

    public ComposingInfo() {
        hasComposed = false;
        count = 0;
    }

    public void setAlignInfo(String alignInfo) {
        // Null is stored as an empty string, so this setter never leaves alignInfo null.
        this.alignInfo = alignInfo != null ? alignInfo : "";
    }

    @Override
    public String toString() {
        return "ComposingInfo{" +
                "alignInfo='" + alignInfo + '\'' +
                ", errorInfos=" + errorInfos +
                ", selectedList=" + selectedList +
                ", isSmartInput=" + isSmartInput +
                ", smartInputType=" + smartInputType +
                '}';
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    /**
     * Only the text, both lists, hasComposed and count are cleared. isSmartInput, smartInputType,
     * insertIndex, maxIndex and cursorOffset keep their values.
     */
    public void reset() {
        this.alignInfo = "";
        this.errorInfos.clear();
        this.selectedList.clear();
        this.hasComposed = false;
        this.count = 0;
    }
}
