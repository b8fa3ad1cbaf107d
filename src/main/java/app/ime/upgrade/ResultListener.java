/*
 * Receives true from UpgradeQueryResultListener when a query result has stat 210.
 */
package app.ime.upgrade;

public interface ResultListener {
    void onResult(boolean hasUpdate);
}
