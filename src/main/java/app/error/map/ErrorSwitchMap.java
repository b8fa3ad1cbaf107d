/*
 * Maps each ErrorType ordinal to a case number (algorithm error 1, network error 2, network fail
 * 3) for switch use; every other constant stays 0.
 */
package app.error.map;

import app.error.map.model.ErrorResult;

public final class ErrorSwitchMap {
    public static final int[] ERROR_TYPE_SWITCH_MAP = new int[ErrorResult.ErrorType.values().length];

    static {
        ERROR_TYPE_SWITCH_MAP[ErrorResult.ErrorType.ALGORITHM_ERROR.ordinal()] = 1;
        ERROR_TYPE_SWITCH_MAP[ErrorResult.ErrorType.NETWORK_ERROR.ordinal()] = 2;
        ERROR_TYPE_SWITCH_MAP[ErrorResult.ErrorType.NETWORK_FAIL.ordinal()] = 3;
    }
}
