/*
 * Final class with no declared members.
 */
package com.vivo.speechsdk.core.module;

public final class ModuleUtils {
}
