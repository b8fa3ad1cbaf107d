/*
 * Holds picture-recommendation output: a list of RecommendBean entries parsed from a JSON array,
 * plus request metadata strings set through setters. toJSON assembles one new object from
 * whichever metadata strings are non-empty and puts the entries under "data". Unlike
 * RecommendResult, entries keep their input order rather than being sorted.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicRecommendResult implements IBeanResult{
    public boolean hasProduct;
    public String subjectId;
    public String preClasses;
    public String requestId;
    public String message;
    public String logId;
    /**
     * Expected to hold JSON object text, since toJSON parses it with new JSONObject.
     */
    public String totalStat;

    public List<RecommendBean> verticals;

    public PicRecommendResult() {
    }

    /**
     * An empty array yields an empty list, which isEmpty reports as true; a non-object element
     * makes getJSONObject throw.
     */
    public PicRecommendResult(JSONArray verticalsJson) throws JSONException{
        if(verticalsJson == null){
            throw new JSONException("Json data error!");
        }

        verticals = new ArrayList<>();
        for (int i = 0; i < verticalsJson.length(); i++) {
            RecommendBean recommendBean = new RecommendBean(verticalsJson.getJSONObject(i));
            verticals.add(recommendBean);
        }
    }

    public String getLogId() {
        return logId;
    }

    public String getMessage() {
        return message;
    }

    public String getPreClasses() {
        return preClasses;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTotalStat() {
        return totalStat;
    }

    public List<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean hasProduct() {
        return hasProduct;
    }

    /**
     * True both for a null list and for an empty one.
     */
    public boolean isEmpty() {
        return verticals == null || verticals.size() == 0;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPreClasses(String preClasses) {
        this.preClasses = preClasses;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTotalStat(String totalStat) {
        this.totalStat = totalStat;
    }

    public void setVerticals(List<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    /**
     * Builds a new object on each call, so repeated calls share no state.
     */
    public JSONObject toJSON(){
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logId)) {
                jsonObject.put("logId", logId);
            }

            if (!TextUtils.isEmpty(subjectId)) {
                jsonObject.put("subjectId", subjectId);
            }

            if (!TextUtils.isEmpty(requestId)) {
                jsonObject.put("requestId", requestId);
            }

            if (!TextUtils.isEmpty(preClasses)) {
                jsonObject.put("preClasses", preClasses);
            }

            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("message", message);
            }

            // If totalStat is not valid object JSON, the JSONException jumps to the catch, so
            // verticals is not written and only the keys added before it are returned.
            if (!TextUtils.isEmpty(totalStat)) {
                jsonObject.put("totalStat", new JSONObject(totalStat));
            }


            // Each entry is re-parsed from its stored text through convert2JSON; the array is
            // omitted when the list is null or empty.
            if (verticals != null && !verticals.isEmpty()) {
                JSONArray verticalsJson = new JSONArray();
                for (RecommendBean verticalBean : verticals) {
                    JSONObject verticalJson = verticalBean.convert2JSON();
                    verticalsJson.put(verticalJson);
                }

                jsonObject.put("data", verticalsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
    @Override
    public String toJsonString() {
        return toJSON().toString();
    }
}
