/*
 * Empty final class with no fields, constructors or methods.
 */
package app.summary.update.model;

public final class WordKindSwitchMap {
}
