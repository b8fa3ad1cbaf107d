/*
 * Empty interface that declares no methods, so implementers take on nothing.
 */
package app.lexicon.request;

public interface LexiconApi {
}
