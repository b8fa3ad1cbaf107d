/*
 * Holds segmentation output as a list of SegmentParticiple groups and converts between it and
 * JSON. The JSONArray constructor builds one group per array object. toJsonString writes the
 * groups back as a JSON array, wrapping each group as an object whose "participle" array holds its
 * SegmentBean JSON.
 */
package com.vivo.aisdk.model;

import app.util.TextUtil;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentResult implements IBeanResult {
    public List<SegmentParticiple> participles;

    public SegmentResult() {
    }

    public List<SegmentParticiple> getParticiples() {
        return participles;
    }

    public void setParticiples(List<SegmentParticiple> participles) {
        this.participles = participles;
    }

    @Override
    public String toJsonString() {
        // Null and empty lists both yield null rather than "[]", so callers of toJsonString and
        // toString must handle a null string.
        if (participles == null || participles.isEmpty()) {
            return null;
        }
        StringBuilder strBuilder = TextUtil.newBuilder("[");
        for (int i = 0, length = participles.size(); i < length; i++) {
            SegmentParticiple segmentParticiple = participles.get(i);
            strBuilder.append("{\"participle\":[");
            List<SegmentBean> list = segmentParticiple.getSegmentList();
            for (int j = 0, len = list.size(); j < len; j++) {
                SegmentBean segmentBean = list.get(j);
                strBuilder.append(segmentBean.toJsonString());
                if (j + 1 < len) {
                    strBuilder.append(",");
                }
            }

            strBuilder.append("]}");
            // Commas go only between elements, so two groups with one bean each give
            // [{"participle":[a]},{"participle":[b]}].
            if (i + 1 < length) {
                strBuilder.append(",");
            }
        }
        strBuilder.append("]");

        return strBuilder.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public SegmentResult(JSONArray array) throws JSONException {
        if (array == null) {
            throw new JSONException("new SegmentResult error, data array is null!");
        }

        // The list is presized to the input length. Each element must be a JSON object; otherwise
        // getJSONObject throws JSONException and no result is built.
        participles = new ArrayList<>(array.length());
        LogUtils.d(TextUtil.newBuilder("new segmentResult dataLength = ").append(array.length()).toString());
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            SegmentParticiple segmentParticiple = new SegmentParticiple(jsonObject);
            participles.add(segmentParticiple);
        }
    }
}
