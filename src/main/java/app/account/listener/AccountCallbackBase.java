/*
 * An empty interface that declares no methods or constants.
 */
package app.account.listener;

public interface AccountCallbackBase {
}
