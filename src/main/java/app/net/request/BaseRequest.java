/*
 * Holds per-request HTTP state: the URL, body parameters, header parameters and the method, which
 * defaults to GET. Typed add methods turn each value into a String and put it into the matching
 * map, skipping null keys. The four fields marked with @Expose(serialize = false, deserialize =
 * false) are left out by a Gson instance built to honour @Expose.
 */
package app.net.request;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

/**
 * 基础请求
 */
public abstract class BaseRequest implements Serializable {
    public Context mContext;
    /**
     * 请求的url
     */
    @Expose(serialize = false, deserialize = false)
    public String mUrl;

    public String getUrl() {
        return mUrl;
    }

    @Expose(serialize = false, deserialize = false)
    public Map<String, Object> mDataParams = new ArrayMap<>();
    @Expose(serialize = false, deserialize = false)
    public Map<String, String> mHeadParams = new ArrayMap<>();
    /**
     * 默认为get提交类型
     */
    @Expose(serialize = false, deserialize = false)
    public String mRequestMethod = HTTP_GET;

    public BaseRequest() {

    }
    public final static String HTTP_GET = "GET";
    public final static String HTTP_POST = "POST";
    public final static String HTTP_BODY = "body";

    public Map<String, Object> getmDataParams() {
        return mDataParams;
    }

    public void setmDataParams(Map<String, String> mDataParams) {
    }

    public Map<String, String> getmHeadParams() {
        return mHeadParams;
    }

    /**
     * Replaces the map itself rather than copying entries, so later addHeadParam calls write into
     * the map passed here.
     */
    public void setmHeadParams(Map<String, String> mHeadParams) {
        this.mHeadParams = mHeadParams;
    }

    public String getmRequestMethod() {
        return mRequestMethod;
    }

    public void setmRequestMethod(String mRequestMethod) {
        this.mRequestMethod = mRequestMethod;
    }

    /**
     * A null key or a null value is ignored, and an existing key is overwritten.
     */
    public void addParamStringValue(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mDataParams.put(key, value);
    }

    public void addParamIntValue(String key, int value) {
        if (key == null) {
            return;
        }
        // Stores decimal text, so 42 becomes "42".
        mDataParams.put(key, Integer.valueOf(value).toString());
    }

    public void addParamBoolValue(String key, boolean value) {
        if (key == null) {
            return;
        }
        mDataParams.put(key, Boolean.toString(value));
    }

    /**
     * value must be non-null because toString is called on it directly.
     */
    public void addParamLongValue(String key, Long value) {
        if (key == null) {
            return;
        }
        mDataParams.put(key, value.toString());
    }

    public void addParamDoubleValue(String key, double value) {
        if (key == null) {
            return;
        }
        // Double.toString gives "1.0" for 1 and "1.0E7" for 10000000.
        mDataParams.put(key, Double.toString(value));
    }

    public void addParamMapValue(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // If the map rejects puts, the exception is printed and this batch is not added.
        try {
            mDataParams.putAll(map);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The header adders follow the same null-key rules as the body adders, but they write into
     * mHeadParams.
     */
    public void addHeadParamStringValue(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mHeadParams.put(key, value);
    }

    public void addHeadParamIntValue(String key, int value) {
        if (key == null) {
            return;
        }
        mHeadParams.put(key, Integer.valueOf(value).toString());
    }

    public void addHeadParamBoolValue(String key, boolean value) {
        if (key == null) {
            return;
        }
        mHeadParams.put(key, Boolean.toString(value));
    }

    public void addHeadParamLongValue(String key, Long value) {
        if (key == null) {
            return;
        }
        mHeadParams.put(key, value.toString());
    }

    public void addHeadParamDoubleValue(String key, double value) {
        if (key == null) {
            return;
        }
        mHeadParams.put(key, Double.toString(value));
    }

    public void addHeadParamMapValue(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // mHeadParams may have been replaced through setmHeadParams with a map that rejects puts.
        // In that case the exception is printed and these entries are not added.
        try {
            mHeadParams.putAll(map);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
}
