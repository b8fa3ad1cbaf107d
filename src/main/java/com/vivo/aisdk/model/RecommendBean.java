/*
 * Wraps one recommendation entry as its JSON text plus its typeId, and defines the order used to
 * sort entries. Equality and hashCode both rest on the stored text. compareTo puts the four
 * typeIds of isInternalType ahead of all others, ranked by the weights in getValue.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBean implements Comparable<RecommendBean> {
    public static final String TYPE_ID = "typeId";

    public String jsonString;
    public String typeId;

    // Sort weight of the internal types; a higher value sorts first
    private int getValue() {
        switch (typeId) {
            case "101":
                return 10001;
            case "4":
                return 1001;
            case "0":
                return 101;
            case "8":
                return 11;
            default:
                return 1;
        }
    }

    public RecommendBean(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("RecommendBean json data should not be null!");
        }

        this.jsonString = json.toString();
        this.typeId = json.optString(TYPE_ID);
        if (typeId == null) {
            int id = json.optInt(TYPE_ID);
            if (id != 0) {
                typeId = String.valueOf(id);
            }
        }

        if (typeId == null) {
            typeId = "";
        }
    }

    public RecommendBean(){

    }
    /**
     * Re-parses the stored text on each call, so callers get a new object whose changes do not
     * reach this bean; a parse error gives null.
     */
    public JSONObject convert2JSON() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
           return null;
        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RecommendBean) {
            RecommendBean other = (RecommendBean) o;
            // The comparison is textual, so the same fields in a different key order are not
            // equal.
            if (TextUtils.equals(this.jsonString, other.jsonString)) {
                return true;
            }
        }

        return false;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public int hashCode() {
        return jsonString == null ? super.hashCode() : jsonString.hashCode();
    }

    public boolean isInternalType() {
        switch (typeId) {
            case "101":
            case "4":
            case "0":
            case "8":
                return true;
            default:
                return false;
        }
    }

    public String toJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    @Override
    public int compareTo(RecommendBean o) {
        if (o == null) {
            return 1;
        }

        if (this.equals(o)) {
            return 0;
        }

        // Higher weight sorts first: this "4" (1001) against "101" (10001) returns 9000, placing
        // "101" ahead. Equal weights return 1 rather than 0, and 0 is returned only for equal
        // text.
        if (this.isInternalType() && o.isInternalType()) {
            if (o.getValue() == this.getValue()) {
                return 1;
            }

            return (o.getValue() - this.getValue());
        }

        // Internal types come before non-internal ones; two non-internal beans also return 1.
        if (this.isInternalType()) {
            return -1;
        }

        if (o.isInternalType()) {
            return 1;
        }

        return 1;
    }
}
