/*
 * Holds three zone lists that Gson fills from the JSON keys F, N and K; priorityOf checks them in
 * that order.
 */
package com.vivo.vcodeimpl.priority;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.common.JsonUtil;

import java.util.List;

/**
 * 优先级列表：priorityOf 返回 3（最高）到 0（不在任何列表中）
 */
public class PriorityLists {

    @SerializedName("F")
    public List<String> highPriorityList;

    @SerializedName("N")
    public List<String> mediumPriorityList;

    @SerializedName("K")
    public List<String> lowPriorityList;

    /**
     * A zone found in several lists gets the first match. For example, a zone in both N and K
     * returns 2. A null list counts as empty, and the instance lock is held while all three lists
     * are read.
     */
    public int priorityOf(String zone) {
        synchronized (this) {
            if (highPriorityList != null && highPriorityList.contains(zone)) {
                return 3;
            }

            if (mediumPriorityList != null && mediumPriorityList.contains(zone)) {
                return 2;
            }

            if (lowPriorityList != null && lowPriorityList.contains(zone)) {
                return 1;
            }

            return 0;
        }
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
