/*
 * Empty type whose one use here is as WebSocketPortal's ignored constructor argument.
 */
package app.http.socket;

public class EmptyHolder { }
