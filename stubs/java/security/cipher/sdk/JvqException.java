package security.cipher.sdk;

/**
 * Stand-in for the vendor cipher SDK (not available here): its error, with a code.
 */
public class JvqException extends Exception {
    public final int code;

    public JvqException(String message, int code) {
        super(message + " (" + code + ")");
        this.code = code;
    }

    public JvqException(int code) {
        this("cipher error", code);
    }
}
