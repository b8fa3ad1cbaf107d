/*
 * Empty final class with no fields, constructors or methods.
 */
package app.summary.update;

public final class WordTypeSwitchMap {
}
