package app.exception;

/**
 * Takes one chunk of a long log message at a time.
 */
public interface LogWriter {
    void write(int priority, String chunk);
}
