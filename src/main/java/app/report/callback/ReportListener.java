/*
 * Reports success or failure, each with an int type and message.
 */
package app.report.callback;

public interface ReportListener {
    void onSuccess(int type, String message);

    void onFailure(int type, String message);
}
