/*
 * Decodes the data object of a version-1 IPC response into a string or a result model, with one
 * public method per response type. JsonCompatibilityHelper picks the method whose name equals the
 * response's type field and calls it by reflection on a new instance. For that to work, each
 * method must stay public and take exactly one JSONObject, and the class needs a no-argument
 * constructor. Each method returns null for null input. The methods that parse fields catch their
 * own exceptions and return null instead of throwing.
 */
package com.vivo.aisdk.compatibility;

import app.util.TextUtil;

import com.vivo.aisdk.model.PicRecommendResult;
import com.vivo.aisdk.model.SegmentResult;
import com.vivo.aisdk.model.TextAnalyseResult;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonV1 {

    public String ocr(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-ocrDecode", "data is null");
            return null;
        }
        String ret = null;
        try {
            LogUtils.d("data = " + jsonObject.toString());
            // If the ocr key is absent, opt gives null. If its value is not a String, the cast
            // throws ClassCastException, which is caught, so the method returns null either way.
            ret = (String) jsonObject.opt(IPCJsonConstants.IRProperty.OCR);
        } catch (Exception e) {
            LogUtils.e("JSonV1-ocrDecode error " + e);
        }

        return ret;
    }

    public String mdl(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-mdlDecode", "data is null");
            return null;
        }
        LogUtils.d(TextUtil.newBuilder("data = ").append(jsonObject.toString()).toString());
        // Returns the whole data object as JSON text; no fields are extracted.
        return jsonObject.toString();
    }

    public PicRecommendResult picAnalysis(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-picAnalysisDecode", "data is null");
            return null;
        }
        PicRecommendResult recommendBeans = null;
        try {
            LogUtils.d("data = " + jsonObject.toString());
            // optJSONArray yields null when the key is missing or not an array, and that null goes
            // straight into the PicRecommendResult constructor.
            JSONArray recommendArray = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.PIC_ANALYSIS);
            recommendBeans = new PicRecommendResult(recommendArray);
        } catch (Exception e) {
            LogUtils.e("JSonV1-picAnalysisDecode error " + e);
        }

        return recommendBeans;
    }

    public String notificationClassify(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-notificationClassify-Decode", "data is null");
            return null;
        }
        // Passes the data object through as JSON text, with no logging and no field access.
        return jsonObject.toString();
    }

    public PicRecommendResult searchSimilarProducts(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-searchSimilarProducts-Decode", "data is null");
            return null;
        }
        PicRecommendResult recommendBeans = null;
        try {
            LogUtils.d("data = " + jsonObject.toString());
            // Same as picAnalysis, but reads the array under the product key.
            JSONArray recommendArray = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.PRODUCT);
            recommendBeans = new PicRecommendResult(recommendArray);
        } catch (Exception e) {
            LogUtils.e("JSonV1-searchSimilarProducts-Decode error " + e);
        }

        return recommendBeans;
    }

    public String imageClassify(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-imageClassifyDecode", "data is null");
            return null;
        }
        String ret = null;

        try {
            LogUtils.d("data = " + jsonObject.toString());
            JSONArray array = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.CONFIDENCES);
            // When confidences is missing or not an array, array is null. toString then throws
            // NullPointerException, which the catch absorbs, so ret stays null.
            ret = array.toString();
        } catch (Exception e) {
            LogUtils.e("JSonV1-imageClassifyDecode error " + e);
        }

        return ret;
    }

    public String translate(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-translateDecode", "data is null");
            return null;
        }
        LogUtils.d(TextUtil.newBuilder("data = ").append(jsonObject.toString()).toString());
        // Returns the full translation payload as JSON text for the caller to parse.
        return jsonObject.toString();
    }

    public String queryAvailableLanguage(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-queryAvailableLanguage", "data is null");
            return null;
        }
        return jsonObject.toString();
    }

    public TextAnalyseResult textAnalysis(JSONObject jsonObject) {

        if (jsonObject == null) {
            LogUtils.i("JSonV1-segmentDecode", "data is null");
            return null;
        }
        TextAnalyseResult result = null;
        try {
            // A JSONException thrown by the TextAnalyseResult constructor is only printed, so the
            // caller gets null.
            result = new TextAnalyseResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public SegmentResult segment(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-segmentDecode", "data is null");
            return null;
        }
        SegmentResult result = null;
        try {
            // Unlike the opt calls above, getJSONArray throws JSONException when participles is
            // absent or not an array. That exception is caught below, so the method returns null.
            JSONArray array = jsonObject.getJSONArray(IPCJsonConstants.NLPProperty.PARTICIPLES);
            result = new SegmentResult(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String parseEmail(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-parseEmail-Decode", "data is null");
            return null;
        }
        // Returns the email parse payload unchanged, as JSON text.
        return jsonObject.toString();
    }
}
