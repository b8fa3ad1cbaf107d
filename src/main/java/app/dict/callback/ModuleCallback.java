/*
 * An interface with no methods; implementing it adds only a type.
 */
package app.dict.callback;

public interface ModuleCallback {
}
