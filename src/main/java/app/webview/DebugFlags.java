/*
 * Holds a single mutable global debug switch, false by default.
 */
package app.webview;

public class DebugFlags {

    public static boolean enabled = false;
}
