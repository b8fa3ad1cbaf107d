/*
 * Empty type whose one use here is as LogicManagerRegistry's ignored constructor argument.
 */
package app.http.portal;

public class RequestPlaceholder { }
