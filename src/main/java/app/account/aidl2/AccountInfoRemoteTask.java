/*
 * Posted to the main thread by GetAccountInfoAidlManager, this task moves the token check off that
 * thread by starting one request thread bound to the manager.
 */
package app.account.aidl2;

public class AccountInfoRemoteTask implements Runnable {

    public final boolean useOldToken;

    public final String openid;

    public final String accountToken;

    public final String appKey;

    public final GetAccountInfoAidlManager outer;

    public AccountInfoRemoteTask(GetAccountInfoAidlManager instance,
                          boolean useOld, String openid, String accountToken, String appKey) {
        outer = instance;
        useOldToken = useOld;
        this.openid = openid;
        this.accountToken = accountToken;
        this.appKey = appKey;
    }

    public void run() {
        // useOldToken picks the SDK-token request, which sends accountToken as access_token.
        // Otherwise the login-token request sends it together with openid.
        if (useOldToken) {

            (outer.new OldTokenRequestThread(openid, accountToken, appKey)).start();
        } else {

            (outer.new NewTokenRequestThread(openid, accountToken, appKey)).start();
        }
    }
}
