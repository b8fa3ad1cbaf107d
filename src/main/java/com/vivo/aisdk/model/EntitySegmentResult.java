/*
 * Parses a segmentation response into time and contact flags, a list of SegmentBean tokens and the
 * raw entities text, then serializes it back. The constructor requires a non-empty participle
 * array. toJsonString builds the output by hand from getSegmentsJson and entityJson, so it returns
 * null whenever the token list is null or empty.
 */
package com.vivo.aisdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitySegmentResult implements IBeanResult {

    public boolean hasTime;

    public boolean hasContacts;

    public List<SegmentBean> participle;

    public String entityJson;

    public EntitySegmentResult(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("Json data error!");
        }

        if (json.has("hasTime")) {
            hasTime = json.getBoolean("hasTime");
        }

        if (json.has("hasContact")) {
            hasContacts = json.getBoolean("hasContact");
        }

        // getJSONArray throws when participle is missing or not an array, and an empty array is
        // rejected below, so a constructed result starts with at least one token.
        JSONArray participleJson = json.getJSONArray("participle");

        if(participleJson == null || participleJson.length() == 0){
            throw new JSONException("Json data error!");
        }

        participle = new ArrayList<>(participleJson.length());
        for (int i = 0; i < participleJson.length(); ++i) {
            SegmentBean segmentBean = new SegmentBean(participleJson.getJSONObject(i));
            participle.add(segmentBean);
        }

        // entities must be an array when present; an empty one leaves entityJson null so
        // toJsonString omits the key, otherwise the array's own text is kept verbatim.
        if (json.has("entities")) {
            JSONArray entitiesJson = json.getJSONArray("entities");

            if (entitiesJson != null && entitiesJson.length() == 0) {
                entityJson = null;
            } else {
                entityJson = json.getString("entities");
            }
        }
    }


    public String getEntityJson() {
        return entityJson;
    }

    public List<SegmentBean> getParticiple() {
        return participle;
    }

    public String getSegmentsJson() {
        if (participle == null || participle.isEmpty()) {
            return null;
        }

        StringBuilder json = new StringBuilder("[");
        // Joins each token's JSON with commas, so two tokens give "[{...},{...}]"; the index
        // advances inside the body so no comma follows the last token.
        for (int index = 0; index < participle.size();) {
            SegmentBean segmentBean = participle.get(index);
            json.append(segmentBean.toJsonString());

            ++index;
            if (index < participle.size()) {
                json.append(",");
            }
        }

        json.append("]");
        return json.toString();
    }

    public boolean hasContacts() {
        return hasContacts;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public void setEntityJson(String entityJson) {
        this.entityJson = entityJson;
    }

    public void setParticiple(List<SegmentBean> participle) {
        this.participle = participle;
    }

    @Override
    public String toJsonString() {
        if (participle == null || participle.isEmpty()) {
            return null;
        }

        // The output shape is {"participle":[...],"entities":[...]}, with entities present only
        // when entityJson is set.
        StringBuilder json = new StringBuilder("{");
        json.append("\"").append("participle").append("\":") ;
        json.append(getSegmentsJson());

        if (entityJson != null) {
            json.append(",\"").append("entities").append("\":");
            json.append(entityJson);
        }

        json.append("}");

        return json.toString();
    }
}
