/*
 * Generic single-method callback that receives one result value of type T.
 */
package app.data.callback;

public interface Callback<T> {
    void onResult(T data);
}
