package account.client;

/**
 * Status is 300 with the response body on success, 202 when the request failed
 * or no network is available, 201 when the request parameters could not be prepared.
 */
public abstract interface ResponseCallback
{
  /**
   * callbackArg is the one held by the HttpConnect; response is null for 201 and 202.
   */
  public abstract void onResult(HttpConnect connect, Object callbackArg, int code, String response);
}
