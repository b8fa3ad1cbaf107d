/*
 * Callbacks a manager receives after registering itself through AidlManager.addListener, plus a
 * query for how many listeners that manager holds.
 */
package app.account.listener;

public interface AccountServiceCallback {

    void onAccountsChange(int state, String msg, String fromContext);

    void onAccountInfoResult(String appKey, String openid, String accountToken, boolean useOldToken);

    void onAccountVerifyResult(int state, String msg, String fromContext);

    void onServiceDisConnected();

    int getListenerCount();

}
