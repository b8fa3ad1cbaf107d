/*
 * Holds tracking-event parameters in a string map. The base class only stores entries added
 * through addParam. The API-request subclass keeps typed fields and copies them into the same map
 * when getMapParams is called, while setApiType writes a "sub_module" entry at once. getParams and
 * getMapParams hand back the live map itself, so later changes show through to earlier callers.
 */
package com.vivo.aisdk.datatrack;

import android.util.ArrayMap;

import java.util.Map;

public class DataTrackParams {

    public static class TrackEventParams {
        /**
         * Initial capacity 10; this one instance is shared by every getter and by getModule.
         */
        public Map<String, String> mParams = new ArrayMap<>(10);

        public void addParam(String key, String value) {
            this.mParams.put(key, value);
        }

        public Map<String, String> getParams() {
            return this.mParams;
        }
    }

    public static class ApiRequestTrackEventParams extends TrackEventParams {
        public String subModule;
        public String reqId;
        public int apiType;
        public String dataApiCode;
        public int errorCode;
        public String errorMsg;
        public long startTime;
        public long endTime;

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public int getApiType() {
            return apiType;
        }

        public void setApiType(int apiType) {
            // The sub_module entry is written at set time and reflects the latest call; if
            // setApiType is never called, no sub_module key exists.
            getModule(apiType);
            this.apiType = apiType;
        }

        private void getModule(int apiType) {
            // Bounds are exclusive on both ends: 1500 gives "cv", but 1000, 1999 and 2000 all fall
            // through to "unknown".
            if (1000 < apiType && apiType < 1999) {
                mParams.put("sub_module", "cv");
            } else if (2000 < apiType && apiType < 2999) {
                mParams.put("sub_module", "nlp");
            } else if (5000 < apiType && apiType < 5999) {
                mParams.put("sub_module", "scene");
            } else if (6000 < apiType && apiType < 6999) {
                mParams.put("sub_module", "awareness");
            } else {
                mParams.put("sub_module", "unknown");
            }
        }

        public String getDataApiCode() {
            return dataApiCode;
        }

        public void setDataApiCode(String dataApiCode) {
            this.dataApiCode = dataApiCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Overwrites these keys on each call, so the map always reflects the current field values;
         * repeated calls are harmless.
         */
        public Map<String, String> getMapParams() {
            mParams.put("reqId", reqId);
            mParams.put("apiType", String.valueOf(apiType));
            mParams.put("data_apicode", dataApiCode);
            mParams.put("errorCode", String.valueOf(errorCode));
            // Example: startTime 100 and endTime 350 give "250"; an endTime left at 0 while
            // startTime is set gives "0" instead of a negative number.
            mParams.put("duration", endTime >= startTime ? String.valueOf(endTime - startTime) : "0");
            return mParams;
        }
    }
}
