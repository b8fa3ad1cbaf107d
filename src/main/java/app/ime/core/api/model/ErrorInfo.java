package app.ime.core.api.model;

/**
 * Start and end of one error span; nothing here checks that start <= end.
 */
public class ErrorInfo {
    public int start;
    public int end;
}
