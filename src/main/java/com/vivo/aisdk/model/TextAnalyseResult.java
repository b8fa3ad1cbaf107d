/*
 * Parses and re-serializes a text analysis reply. The JSONObject constructor reads two optional
 * flags, a required non-empty "participle" array of SegmentBean, and an optional "verticals" array
 * that is filtered into a sorted set of RecommendBean. getSegmentJson and getVerticalJson each
 * write one collection as a JSON array string, and toJsonString combines them into one object.
 * getParticiplesJSON parses the segment string back into a JSONArray.
 */
package com.vivo.aisdk.model;

import app.util.TextUtil;

import com.vivo.aisdk.exception.ServerErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextAnalyseResult implements IBeanResult {
    /**
     * Both flags stay false unless the reply carries "hasTime" or "hasContact".
     */
    public boolean needUpdateTime;
    public boolean needUpdateContacts;
    public List<SegmentBean> participle;
    public Set<RecommendBean> verticals;

    public TextAnalyseResult() {
    }

    public List<SegmentBean> getParticiple() {
        return participle;
    }

    /**
     * The null from getSegmentJson is mapped to an empty array instead of being parsed.
     */
    public JSONArray getParticiplesJSON() throws JSONException {
        String segmentJson = getSegmentJson();
        if (segmentJson == null) {
            return new JSONArray();
        }

        return new JSONArray(segmentJson);
    }

    public String getSegmentJson() {
        if (participle == null || participle.isEmpty()) {
            return null;
        }

        StringBuilder strBuilder = TextUtil.newBuilder("[");
        for (int i = 0, length = participle.size(); i < length; i++) {
            SegmentBean segmentBean = participle.get(i);
            strBuilder.append(segmentBean.toJsonString());
            if (i + 1 < length) {
                strBuilder.append(",");
            }
        }

        strBuilder.append("]");
        return strBuilder.toString();
    }

    public String getVerticalJson() {
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }

        // count tracks written items because a Set has no index. A comma follows every item but
        // the last, so three verticals give [a,b,c].
        StringBuilder builder = new StringBuilder();
        if (verticals != null) {
            builder.append("[");
            int count = 0;
            for (RecommendBean vertical : verticals) {
                builder.append(vertical.toJsonString());
                count++;
                if (count < verticals.size()) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
        return builder.toString();
    }

    public Set<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean needUpdateContacts() {
        return needUpdateContacts;
    }

    public boolean needUpdateTime() {
        return needUpdateTime;
    }

    public void setParticiple(List<SegmentBean> participle) {
        this.participle = participle;
    }

    public void setVerticals(Set<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    @Override
    public String toJsonString() {
        // Without segments the whole result serializes to null, even if verticals exist. The
        // "verticals" key is added only when the set is non-empty.
        if (participle == null || participle.isEmpty()) {
            return null;
        }

        StringBuilder strBuilder = TextUtil.newBuilder("{\"participle\":");
        strBuilder.append(getSegmentJson());

        if (verticals != null && !verticals.isEmpty()) {
            strBuilder.append(",\"verticals\":");
            strBuilder.append(getVerticalJson());
        }

        strBuilder.append("}");
        return strBuilder.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public TextAnalyseResult(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("new textAnalyseResult json should not be null!");
        }

        if (json.has("hasTime")) {
            needUpdateTime = json.getBoolean("hasTime");
        }
        if (json.has("hasContact")) {
            needUpdateContacts = json.getBoolean("hasContact");
        }

        // getJSONArray throws JSONException when "participle" is absent or not an array. An empty
        // array raises ServerErrorException instead, so a result built by this constructor holds
        // at least one segment.
        JSONArray participlesArray = json.getJSONArray("participle");
        if (participlesArray == null || participlesArray.length() == 0) {
            throw new ServerErrorException("get server result, participle is null!");
        } else {
            participle = new ArrayList<>();
            for (int i = 0, length = participlesArray.length(); i < length; i++) {
                JSONObject object = participlesArray.getJSONObject(i);
                SegmentBean segmentBean = new SegmentBean(object);
                participle.add(segmentBean);
            }
        }

        if (json.has("verticals")) {
            JSONArray verticalsArray = json.getJSONArray("verticals");
            // A TreeSet orders and de-duplicates entries by RecommendBean's natural ordering, so
            // the set can hold fewer items than the array and need not keep the array's order.
            verticals = new TreeSet<>();

            for (int i = 0, length = verticalsArray.length(); i < length; i++) {
                JSONObject vertical = verticalsArray.getJSONObject(i);
                // Entries that lack "typeId" are dropped, as are the filtered ids below, so no
                // RecommendBean is built from them.
                if (!vertical.has("typeId")) {
                    continue;
                }
                String typeId = vertical.getString("typeId");
                // 跳过 typeId 为 5 或 102 的垂类
                if ("5".equals(typeId) || "102".equals(typeId)) {
                    continue;
                }
                RecommendBean recommendBean = new RecommendBean(vertical);
                verticals.add(recommendBean);
            }
        }
    }

}
