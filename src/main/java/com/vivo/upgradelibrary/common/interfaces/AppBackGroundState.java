package com.vivo.upgradelibrary.common.interfaces;

/**
 * Lets the host app say whether it is in the background; without one the activity counter decides.
 */
public interface AppBackGroundState {
    boolean isBackGround();
}
