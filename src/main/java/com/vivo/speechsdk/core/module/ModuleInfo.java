package com.vivo.speechsdk.core.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RUNTIME retention is required: ModuleManager.wrap reads lazy and autoInit by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleInfo {

    boolean lazy() default true;

    boolean autoInit() default true;
}
