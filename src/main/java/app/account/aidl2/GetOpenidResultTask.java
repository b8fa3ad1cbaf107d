/*
 * Runs on the main thread for each account-info event posted by GetOpenidAidlManager. It stores
 * the event's app key, openid, token and token flag, but run only writes a debug line whose
 * listener part is the fixed value false.
 */
package app.account.aidl2;

import meltaza.util.AccountLog;
import app.util.TextUtil;

public class GetOpenidResultTask implements Runnable {

    public final String appKey;

    public final String openid;

    public final String accountToken;

    public final boolean useOldToken;

    public final GetOpenidAidlManager outer;

    public GetOpenidResultTask(GetOpenidAidlManager instance,
                        String appKey, String openid, String accountToken, boolean useOldToken) {
        outer = instance;
        this.appKey = appKey;
        this.openid = openid;
        this.accountToken = accountToken;
        this.useOldToken = useOldToken;
    }

    public void run() {

        AccountLog.debug("GetOpenidAidl",
                TextUtil.newBuilder("onAccountInfoResult, listener : ")
                        .append(false)
                        .toString());
    }
}
