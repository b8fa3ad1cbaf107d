package app.account.aidl2;

/**
 * Chooses the token check on the main thread, then runs the HTTP request on a new thread.
 * Arguments arrive as openid, account token, app key.
 */
public class AccountInfoRemoteTask implements Runnable {

    public final boolean useOldToken;

    public final String firstArg;

    public final String secondArg;

    public final String thirdArg;

    public final GetAccountInfoAidlManager outer;

    public AccountInfoRemoteTask(GetAccountInfoAidlManager instance,
                          boolean useOld, String first, String second, String third) {
        outer = instance;
        useOldToken = useOld;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }

    public void run() {
        if (useOldToken) {

            (outer.new OldTokenRequestThread(firstArg, secondArg, thirdArg)).start();
        } else {

            (outer.new NewTokenRequestThread(firstArg, secondArg, thirdArg)).start();
        }
    }
}
