/*
 * Sends scanner and resource queries to a remote service for a Request. Each method first checks
 * the network and reports error 302 through the Request when it is down. It then reads its
 * argument from data slot 0 and builds a query string of common parameters, a method-specific
 * value and the request id. That string is appended to the base address from Utils.getIrBase plus
 * a path. The call is enqueued with a ConvertCallback, which pairs a BaseStringConverter with the
 * Request so the parsed result reaches the Request's callback.
 */
package com.vivo.aisdk.scan;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.converter.BaseStringConverter;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;

public class ScanApiImpl implements RequestEngine{
    @Override
    public void recognizeMedicine(Request mRequest) {
        LogUtils.d("online recMedicine start");

        //判断网络是否可用
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            // Reports through the Request's own onError, which forwards to the caller's callback
            // if one is set.
            mRequest.onError(302);
            return;
        }

        // getData yields null when slot 0 is missing or is not a Map, and resId then becomes
        // empty. A map without "resId" yields null, which StringBuilder writes as "null".
        Map<String, String> mParam = mRequest.getData(0, Map.class);
        String resId = mParam == null ? "" : mParam.get("resId");

        StringBuilder params = new StringBuilder();
        // The '?' is written first, so the common parameters begin the query and the method's
        // values follow with '&'.
        params.append('?');
        HttpParamsUtils.appendHttpParams(params, null);
        // With resId "abc" and request id "r1", this adds "&medicineCode=abc&requestId=r1" after
        // the common parameters; an unset request id appears as "null".
        params.append("&medicineCode=")
                .append(resId)
                .append("&requestId=")
                .append(mRequest.getRequestId());

        String url = Utils.getIrBase(1018) + "/scanner/medicine"+ params.toString();
        ((PostParamsRequestBuilder) new PostParamsRequestBuilder()
                .url(url)
                .addLogTAG("medicine"))
                .enqueue(new ConvertCallback(new BaseStringConverter(
                        3,
                        Utils.getDataParseVer(mParam)), mRequest));
    }

    @Override
    public void getBanner(Request mRequest) {
        LogUtils.d("online recMedicine start");

        //判断网络是否可用
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            mRequest.onError(302);
            return;
        }

        // The map is read only for the data parse version; the query carries no resource id, just
        // the common parameters and the request id.
        Map<String, String> mParam = mRequest.getData(0, Map.class);

        StringBuilder params = new StringBuilder();
        params.append('?');
        HttpParamsUtils.appendHttpParams(params, null);
        params.append("&requestId=")
                .append(mRequest.getRequestId());


        String url = Utils.getIrBase(1018) + "/scanner/banner"+ params.toString();
        ((PostParamsRequestBuilder) new PostParamsRequestBuilder()
                .url(url)
                .addLogTAG("banner"))
                .enqueue(new ConvertCallback(new BaseStringConverter(
                        3,
                        Utils.getDataParseVer(mParam)), mRequest));
    }

    @Override
    public void getJdUrl(Request mRequest) {
        LogUtils.d("online recMedicine start");

        //判断网络是否可用
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            mRequest.onError(302);
            return;
        }

        // This method expects a String in slot 0; a missing or non-String value is appended as
        // "null".
        String mParam = mRequest.getData(0, String.class);

        StringBuilder params = new StringBuilder();
        params.append('?');
        HttpParamsUtils.appendHttpParams(params, null);
        params.append("&skuids=")
                .append(mParam)
                .append("&requestId=")
                .append(mRequest.getRequestId());


        String url = Utils.getIrBase(1018) + "/transUrls"+ params.toString();
        ((PostParamsRequestBuilder) new PostParamsRequestBuilder()
                .url(url)
                .addLogTAG("getJDUrl"))
                .enqueue(new ConvertCallback(new BaseStringConverter(
                        1), mRequest));
    }

    @Override
    public void getAdResource(Request mRequest) {
        LogUtils.d("online recMedicine start");

        //判断网络是否可用
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            mRequest.onError(302);
            return;
        }

        // The same "resId" entry is sent under the query name fileId.
        Map<String, String> mParam = mRequest.getData(0, Map.class);
        String resId = mParam == null ? "" : mParam.get("resId");

        StringBuilder params = new StringBuilder();
        params.append('?');
        HttpParamsUtils.appendHttpParams(params, null);
        params.append("&fileId=")
                .append(resId)
                .append("&requestId=")
                .append(mRequest.getRequestId());

        String url = Utils.getIrBase(1018) + "/picAnalysis/file"+ params.toString();
        ((PostParamsRequestBuilder) new PostParamsRequestBuilder()
                .url(url)
                .addLogTAG("getAdRes"))
                .enqueue(new ConvertCallback(new BaseStringConverter(
                        2,
                        Utils.getDataParseVer(mParam)), mRequest));
    }

    @Override
    public void getResource(Request mRequest) {
        LogUtils.d("online recMedicine start");

        //判断网络是否可用
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            mRequest.onError(302);
            return;
        }

        // The "resId" entry is sent under the same name, resId.
        Map<String, String> mParam = mRequest.getData(0, Map.class);
        String resId = mParam == null ? "" : mParam.get("resId");

        StringBuilder params = new StringBuilder();
        params.append('?');
        HttpParamsUtils.appendHttpParams(params, null);
        params.append("&resId=")
                .append(resId)
                .append("&requestId=")
                .append(mRequest.getRequestId());


        String url = Utils.getIrBase(1018) + "/getRes"+ params.toString();
        ((PostParamsRequestBuilder) new PostParamsRequestBuilder()
                .url(url)
                .addLogTAG("getRes"))
                .enqueue(new ConvertCallback(new BaseStringConverter(
                        1,
                        Utils.getDataParseVer(mParam)), mRequest));
    }
}
