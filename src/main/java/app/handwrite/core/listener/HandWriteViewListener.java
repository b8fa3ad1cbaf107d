/*
 * Empty interface with no methods; HandWriteManager implements it.
 */
package app.handwrite.core.listener;

public interface HandWriteViewListener {
}
