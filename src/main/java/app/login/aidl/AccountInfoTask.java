/*
 * Holds the arguments of one account-info request so they can be posted as a Runnable. When run,
 * it builds the owner's inner request thread from them and starts it, so the network call runs off
 * the posting thread.
 */
package app.login.aidl;

public class AccountInfoTask implements Runnable {
    public final GetAccountInfoAidlManager owner;
    public final String openId;
    public final String callbackId;
    public final String token;
    public final boolean authToken;

    public AccountInfoTask(GetAccountInfoAidlManager owner, String openId, String callbackId, String token, boolean authToken) {
        this.owner = owner;
        this.openId = openId;
        this.callbackId = callbackId;
        this.token = token;
        this.authToken = authToken;
    }

    @Override
    public void run() {
        (owner.new OverseaAccountInfoRemoteRequest(this.openId, this.callbackId, this.token, this.authToken)).start();
    }
}
