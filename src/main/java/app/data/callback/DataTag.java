/*
 * Empty marker interface with no methods, usable as a tag type.
 */
package app.data.callback;

public interface DataTag {
}
