/*
 * An interface with no methods; it defines a type and nothing more.
 */
package app.dict.listener;

public interface ConfigListener {
}
