package com.vivo.speechsdk.core;

import android.os.Bundle;

/**
 * Factory component; ModuleManager.invokeService passes its caller's params straight to create.
 */
public interface BundleService<T> extends SpeechComponent {

    T create(Bundle params);
}
