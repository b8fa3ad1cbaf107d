/*
 * Callback contract that receives a single string argument through onString.
 */
package account.client;

/**
 * 字符串回调
 */
public interface StringCallback {
    void onString(String args);
}
