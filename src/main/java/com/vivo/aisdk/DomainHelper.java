package com.vivo.aisdk;

import android.content.Context;

/**
 * Chooses the server domain set for the SDK's online requests: overseas or not.
 */
public class DomainHelper {
    private static final DomainHelper INSTANCE = new DomainHelper();
    private Context mContext;
    private boolean mOverseas;

    public static DomainHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean checkOverseas) {
        mContext = context;
        mOverseas = checkOverseas && com.vivo.aisdk.support.Utils.isOverseas();
    }

    public boolean isOverseas() {
        return mOverseas;
    }
}
