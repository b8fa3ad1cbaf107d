package account.client;

/**
 * Listener handed to GetOpenidAidlManager.getAccountData for the account's info.
 */
public interface AccountInfoListener {
}
