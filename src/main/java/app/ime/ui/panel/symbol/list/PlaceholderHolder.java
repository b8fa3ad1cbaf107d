/*
 * Empty class with no fields, constructors or methods of its own.
 */
package app.ime.ui.panel.symbol.list;

public class PlaceholderHolder {
}
