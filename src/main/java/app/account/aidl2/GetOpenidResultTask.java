package app.account.aidl2;

import meltaza.util.AccountLog;
import app.util.TextUtil;

/**
 * Posted to the main thread by GetOpenidAidlManager; run() only writes a debug log line.
 */
public class GetOpenidResultTask implements Runnable {

    public final String first;

    public final String second;

    public final String third;

    public final boolean flag;

    public final GetOpenidAidlManager outer;

    public GetOpenidResultTask(GetOpenidAidlManager instance,
                        String arg0, String arg1, String arg2, boolean arg3) {
        outer = instance;
        first = arg0;
        second = arg1;
        third = arg2;
        flag = arg3;
    }

    public void run() {

        AccountLog.debug("GetOpenidAidl",
                TextUtil.newBuilder("onAccountInfoResult, listener : ")
                        .append(false)
                        .toString());
    }
}
