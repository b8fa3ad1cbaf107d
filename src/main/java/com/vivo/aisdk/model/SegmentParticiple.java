/*
 * Parses a participle array into SegmentBean tokens and flags whether the result should be divided
 * further. A missing or non-array participle key makes getJSONArray throw.
 */
package com.vivo.aisdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentParticiple {
    public boolean shouldDivide = false;
    public List<SegmentBean> segmentList;

    public SegmentParticiple() {
    }

    public SegmentParticiple(JSONObject json) throws JSONException{
        if(json == null){
            throw new JSONException("new SegmentParticiple, json should not be null!");
        }

        JSONArray jsonArray = json.getJSONArray("participle");
        segmentList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            SegmentBean segmentBean = new SegmentBean(jsonArray.getJSONObject(i));
            segmentList.add(segmentBean);
        }

        // shouldDivide is true only when the text came back as a single token: one element sets
        // it, while zero or two elements do not.
        if(jsonArray.length() == 1){
            shouldDivide = true;
        }
    }

    public List<SegmentBean> getSegmentList() {
        return segmentList;
    }

    public boolean isShouldDivide() {
        return shouldDivide;
    }

    public void setSegmentList(List<SegmentBean> segmentList) {
        this.segmentList = segmentList;
    }

    public void setShouldDivide(boolean shouldDivide) {
        this.shouldDivide = shouldDivide;
    }
}
