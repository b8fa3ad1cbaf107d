/*
 * Represents one token of a segmentation result: its text, a part-of-speech tag, whether it may be
 * split further, and optional start and end offsets. Each constructor ends with updateTag, which
 * tags punctuation "w" when no tag was given. convert2JSON feeds toJsonString and the list
 * serializers of the result classes.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentBean {
    public String text;
    public String tag;//词性标注
    public boolean canSegment;
    public int startIndex;
    public int endIndex;

    public SegmentBean(JSONObject json) throws JSONException {
        this.canSegment = json.optBoolean("canSegment");
        // text is required and throws when missing, while the other keys default to false, "" and
        // -1 for both offsets.
        this.text = json.getString("text");
        this.tag = json.optString("tag");
        this.startIndex = json.optInt("startIndex", -1);
        this.endIndex = json.optInt("endIndex", -1);

        updateTag();
    }

    /**
     * Rejects null or empty text with a NullPointerException; canSegment is derived from the text
     * instead of being supplied.
     */
    public SegmentBean(String text) {
        if(TextUtils.isEmpty(text)) {
            throw new NullPointerException("Segment text should not be null or empty!");
        }

        this.text = text;
        this.tag = "";
        this.canSegment = canSegment(text);
        this.startIndex = -1;
        this.endIndex = -1;
        updateTag();
    }

    public SegmentBean(boolean canSegment, String text, String tag) {
        this.canSegment = canSegment;
        this.text = text;
        this.tag = tag;
        this.startIndex = -1;
        this.endIndex = -1;
        updateTag();
    }

    /**
     * A single character, an email address, a URL or a single emoji cannot be split, so "a" gives
     * false.
     */
    private boolean canSegment(String text) {
        if (text.length() == 1) {
            return false;
        }

        if (StringUtils.isEmail(text) || StringUtils.isUrl(text)) {
            return false;
        }

        return !StringUtils.isSingleEmoji(text);
    }

    /**
     * Only fills a null or empty tag, so a tag supplied by the server or the caller is kept.
     */
    private void updateTag() {
        if (TextUtils.isEmpty(tag) && StringUtils.isPunctuation(text)) {
            tag = "w";
        }
    }

    public JSONObject convert2JSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("canSegment", canSegment);
            json.put("text", text);
            json.put("tag", tag);
            // Offsets are written only as a pair: start 3 with end -1 writes neither, and parsing
            // that JSON then reads both back as -1.
            if (this.startIndex != -1 && endIndex != -1) {
                json.put("startIndex", this.startIndex);
                json.put("endIndex", this.endIndex);
            }
        } catch (JSONException e) {
            LogUtils.e("SegmentBean toJsonString error " + e);
            return null;
        }

        return json;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public boolean isCanSegment() {
        return canSegment;
    }

    public void setCanSegment(boolean canSegment) {
        this.canSegment = canSegment;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toJsonString() {
        JSONObject json = convert2JSON();

        return json == null ? null : json.toString();
    }
}
