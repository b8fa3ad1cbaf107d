/*
 * Holds an OCR text-analysis response: the recognized text plus token and recommendation lists
 * lifted out of its nested textAnalysis object. The constructor keeps the given JSONObject itself,
 * removes textAnalysis from it and turns the nested parts into SegmentBean and RecommendBean
 * lists. toJSON later writes ocrContent, participle and verticals back onto that same object at
 * top level. Because that object is mutated, the caller's JSONObject changes both at construction
 * and on each toJSON call.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrTextAnalyseResult implements IBeanResult{
    /**
     * 文本分析结果由两部分组成：
     * ocrContent: ocr识别结果
     * textAnalysis: nlp解析结果
     * 构造时将textAnalysis结构从原始json中去掉，只保留ocrContent
     */
    public static final String KEY_OCR_CONTENT = "ocrContent";
    public static final String KEY_TEXT_ANALYSIS = "textAnalysis";
    public static final String KEY_PARTICIPLE = "participle";
    public static final String KEY_VERTICAL = "verticals";

    public boolean needUpdateTime;
    public boolean needUpdateContacts;

    public String ocrContent;
    public List<SegmentBean> participle;
    public List<RecommendBean> verticals;

    public JSONObject mServerJSON;


    public OcrTextAnalyseResult() {

    }

    public OcrTextAnalyseResult(JSONObject json) throws JSONException{
        if(json == null){
            throw new JSONException("new textAnalyseResult json should not be null!");
        }

        mServerJSON = json;
        JSONObject textAnalyseJson = json.optJSONObject(KEY_TEXT_ANALYSIS);
        ocrContent = json.optString(KEY_OCR_CONTENT);

        // Without textAnalysis only ocrContent is set; both flags stay false and both lists stay
        // null.
        if(textAnalyseJson == null){
            return;
        }

        // 将文本解析结果转换成成员变量，toJSON时再把这些内容写回原始json，替代textAnalysis
        mServerJSON.remove(KEY_TEXT_ANALYSIS);

        needUpdateTime = textAnalyseJson.optBoolean("hasTime");

        needUpdateContacts = textAnalyseJson.optBoolean("hasContact");

        JSONArray participleJson = textAnalyseJson.optJSONArray(KEY_PARTICIPLE);

        // An empty or missing participle ends parsing here, so verticals is not read even when
        // present and stays null.
        if(participleJson == null || participleJson.length() == 0){
            return;
        }

        participle = new ArrayList<>();
        for (int i = 0; i < participleJson.length(); i++) {
            SegmentBean segmentBean = new SegmentBean(participleJson.getJSONObject(i));
            participle.add(segmentBean);
        }

        JSONArray verticalJson = textAnalyseJson.optJSONArray(KEY_VERTICAL);

        if(verticalJson == null || verticalJson.length() == 0){
            return;
        }

        verticals = new ArrayList<>();
        for (int i = 0; i < verticalJson.length(); i++) {
            JSONObject verticalObj = verticalJson.getJSONObject(i);
            // optString gives "" for a missing typeId, so such entries are dropped below together
            // with the two excluded ones.
            String typeId = verticalObj.optString(RecommendBean.TYPE_ID);
            // 不推荐typeId为5和102的垂类
            if (TextUtils.isEmpty(typeId)
                    || "5".equals(typeId)
                    || "102".equals(typeId)) {
                continue;
            }

            RecommendBean verticalBean = new RecommendBean(verticalObj);
            // contains uses RecommendBean.equals, which compares the JSON text, so only a
            // textually identical entry counts as a duplicate.
            if (!verticals.contains(verticalBean)) {
                verticals.add(verticalBean);
            }
        }
    }

    public String getOcrContent() {
        return ocrContent;
    }

    public List<SegmentBean> getParticiple() {
        return participle;
    }

    /**
     * Returns null rather than an empty array when there are no tokens, which toJSON uses to leave
     * the key out.
     */
    public JSONArray getSegmentJson() {
        if (participle == null || participle.isEmpty()) {
            return null;
        }

        JSONArray segmentJson = new JSONArray();
        for (SegmentBean segment : participle) {
            segmentJson.put(segment.convert2JSON());
        }

        return segmentJson;
    }

    public JSONArray getVerticalJson() {
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }

        JSONArray verticalsJson = new JSONArray();
        for (RecommendBean verticalBean : verticals) {
            JSONObject verticalJson = verticalBean.convert2JSON();
            verticalsJson.put(verticalJson);
        }

        return verticalsJson;
    }

    public List<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean needUpdateContacts() {
        return needUpdateContacts;
    }

    public boolean needUpdateTime() {
        return needUpdateTime;
    }

    public void setOcrContent(String ocrContent) {
        this.ocrContent = ocrContent;
    }

    public void setParticiple(List<SegmentBean> participle) {
        this.participle = participle;
    }

    public void setVerticals(List<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    /**
     * Creates a fresh object when none is stored, as after the no-argument constructor. Keys are
     * only added or overwritten here, never removed, so clearing a list does not remove what a
     * previous call wrote; a JSONException is printed and the partly updated object is returned.
     */
    public JSONObject toJSON() {
        if (mServerJSON == null) {
            mServerJSON = new JSONObject();
        }
        try {
            // An empty ocrContent keeps whatever value the stored JSON already has.
            if (!TextUtils.isEmpty(ocrContent)) {
                mServerJSON.put(KEY_OCR_CONTENT, ocrContent);
            }

            JSONArray participleJson = getSegmentJson();
            if(participleJson != null){
                mServerJSON.put(KEY_PARTICIPLE, participleJson);
            }

            JSONArray verticalJson = getVerticalJson();
            if(verticalJson != null){
                mServerJSON.put(KEY_VERTICAL, verticalJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mServerJSON;
    }

    @Override
    public String toJsonString() {
        return toJSON().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
