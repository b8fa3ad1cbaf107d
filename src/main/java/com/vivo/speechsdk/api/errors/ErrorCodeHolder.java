/*
 * Declares an empty final holder class with no members or behavior.
 */
package com.vivo.speechsdk.api.errors;

public final class ErrorCodeHolder {
}
