/*
 * Empty interface; HandWriteManager implements it and HandWriteProcess stores one as
 * stateListener.
 */
package app.handwrite.core.listener;

public interface HandWriteStateListener {
}
