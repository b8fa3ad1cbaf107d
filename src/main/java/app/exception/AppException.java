/*
 * Unchecked exception holding only a message, so throwing methods need not declare it.
 */
package app.exception;

public class AppException extends RuntimeException
{
    public AppException(String message) {
        super(message);
    }
}
