/*
 * Empty interface that gives implementers no members to provide.
 */
package c.n.a.a.C.api;

public interface Engine {

}
