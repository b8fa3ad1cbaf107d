/*
 * Pairs a converter with an SDK callback and turns each response into one callback call: onSuccess
 * with the converted value, or onError with a numeric category.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Response;

import java.io.IOException;

public class ConvertCallback<T> {
    public final IConverter<T> mConverter;
    public final AISdkCallback mCallback;

    public ConvertCallback(IConverter<T> converter, AISdkCallback callback) {
        if (converter == null || callback == null) {
            throw new IllegalUseException("converter and callback should not be null!");
        }
        mConverter = converter;
        mCallback = callback;
    }

    public AISdkCallback getCallback() {
        return mCallback;
    }
    public final void parseNetworkResponse(Response response) {
        try {
            T result = mConverter.convert(response);
            // An exception thrown by onSuccess itself is also caught below and reported through
            // onError.
            mCallback.onSuccess(result);
        } catch (IOException | ServerErrorException e1) {
            LogUtils.i("Sever error " + e1);
            mCallback.onError(500);
        } catch (IllegalUseException e) {
            LogUtils.i(e.getMessage());
            mCallback.onError(300);
        } catch (AISdkInnerException ase) {
            LogUtils.i("AI sdk error " + ase);
            mCallback.onError(400);
        } catch (Exception ex) {
            LogUtils.i("AI sdk un-excepted error " + ex);
            mCallback.onError(400);
        }
    }
}
