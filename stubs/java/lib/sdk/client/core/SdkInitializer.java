/*
 * Plain stand-in for the vendor's SDK client (lib.sdk.client), which is not published: the state
 * KeyboardApp reads and sets so that the SDK starts once per process.
 */
package lib.sdk.client.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkInitializer {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static Context appContext;
}
