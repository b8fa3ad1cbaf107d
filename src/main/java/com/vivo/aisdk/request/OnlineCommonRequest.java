/*
 * doWork runs dispatcherRequest, which validates resType and resId, wraps the arguments in a
 * Request through createRequest and hands that Request to the engine. The Request's callback
 * reports errors and successes back through the ApiRequest notify methods. The built Request is
 * kept in mRealRequest so notifyRequestCancel can cancel it, and onTimeout reports error 402.
 */
package com.vivo.aisdk.request;

import android.text.TextUtils;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scan.RequestEngine;
import com.vivo.aisdk.scan.ScanApiImpl;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

/**
 * Dispatches one online request to a RequestEngine method chosen by the "resType" parameter,
 * passing mParams as the request arguments (resId alone for jdUrl).
 */
public class OnlineCommonRequest extends ApiRequest {
    /**
     * Each request object creates its own ScanApiImpl engine.
     */
    public RequestEngine mEngine = new ScanApiImpl();
    public Request mRealRequest;

    public OnlineCommonRequest(OnlineCommonRequestBuilder builder) {
        super(builder);
    }

    /**
     * Each call replaces mRealRequest, so a cancel reaches only the most recent Request. args
     * arrive as a one-element array holding either the whole mParams map or the resId string.
     */
    private Request createRequest(Object... args) {
        mRealRequest = new Request(-1, new AISdkCallback() {
            @Override
            public void onError(int errorCode) {
                notifyErrorCallback(errorCode);
            }

            @Override
            public void onSuccess(Object result) {
                mRequestHandler.removeMessages(1);

                // Only TYPE_IR_GET_RES reports success. Other types still clear message 1 but get no
                // success callback from here.
                if (mApiType == AISdkConstant.ApiType.TYPE_IR_GET_RES) {
                    notifySuccessCallback((String) result);
                }
            }
        }, mTimeout, args);

        // Gives the engine request the same id as this ApiRequest.
        mRealRequest.setRequestId(getRequestId());
        return mRealRequest;
    }

    private void dispatcherRequest() throws PendingException {
        String resType = mParams.get("resType");
        // The empty check also guards the switch, which would throw NullPointerException on a null
        // resType. A missing type is reported as error 300.
        if (TextUtils.isEmpty(resType)) {
            notifyErrorCallback(300);
            return;
        }

        String resId = mParams.get("resId");

        switch (resType) {
            case "ad":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                } else {
                    mEngine.getAdResource(createRequest(mParams));
                }
                break;

            case "jdUrl":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                } else {
                    mEngine.getJdUrl(createRequest(resId));
                }
                break;

            case "medicine":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                } else {
                    mEngine.recognizeMedicine(createRequest(mParams));
                }
                break;

            // Only medicineBanner proceeds without a resId. Every other type, including unknown
            // ones sent to getResource, reports error 300 when resId is empty.
            case "medicineBanner":
                mEngine.getBanner(createRequest(mParams));
                break;

            default:
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(300);
                    return;
                } else {
                    mEngine.getResource(createRequest(mParams));
                }
                break;
        }
    }

    @Override
    public void doWork() {
        // Only PendingException, AISdkInnerException and ServerErrorException are caught here;
        // they are logged with no error callback. Any other exception leaves doWork.
        try {
            dispatcherRequest();
        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
        }
    }

    @Override
    public void notifyRequestCancel() {
        // If doWork has not built a Request yet, there is nothing to cancel.
        if (mRealRequest != null) {
            mRealRequest.setCancel();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i(mLogTag, "onFinished");
    }

    @Override
    public void onTimeout() {
        notifyErrorCallback(402);
    }
}
