/*
 * Collects recommendation entries from a JSON array into a TreeSet, so iteration follows
 * RecommendBean.compareTo: internal typeIds first, highest weight first. toJsonString then emits
 * the stored JSON texts in that order as one array.
 */
package com.vivo.aisdk.model;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendResult implements IBeanResult {
    public boolean hasProduct;
    public Set<RecommendBean> verticals;

    public RecommendResult() {

    }

    public RecommendResult(JSONArray verticalsJson) throws JSONException {
        if (verticalsJson == null) {
            throw new JSONException("Json data error!");
        }

        // Elements are placed by compareTo rather than hashCode, and getJSONObject throws for a
        // non-object element.
        verticals = new TreeSet<>();
        for (int i = 0; i < verticalsJson.length(); i++) {
            RecommendBean recommendBean = new RecommendBean(verticalsJson.getJSONObject(i));
            verticals.add(recommendBean);
        }
    }

    public Set<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean hasProduct() {
        return hasProduct;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public void setVerticals(Set<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    @Override
    public String toJsonString() {
        // Returns null for a null or empty set rather than "[]"; otherwise the result looks like
        // "[{...},{...}]".
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }

        StringBuilder json = new StringBuilder("[");
        int index = 0;
        for (RecommendBean verticalBean : verticals) {
            json.append(verticalBean.toJsonString());

            ++index;
            if (index < verticals.size()) {
                json.append(",");
            }
        }

        json.append("]");

        return json.toString();
    }
}
