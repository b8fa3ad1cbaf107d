package app.ime.core.api;

/**
 * Declares no methods; implementing it adds no behaviour to a class.
 */
public interface ResultListener {
}
