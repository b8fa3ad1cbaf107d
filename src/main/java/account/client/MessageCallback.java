/*
 * Callback contract that delivers one message string through onMessage.
 */
package account.client;

public interface MessageCallback {
    void onMessage(String message);
}
