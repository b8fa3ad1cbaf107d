package security.cipher.sdk;

import android.content.Context;

/**
 * Stand-in for the vendor cipher SDK's initializer: the SDK is not available, so it refuses.
 */
public class SecurityInitializer {
    public static void initialize(Context context, boolean isDebug) throws JvqException {
        throw new JvqException("cipher SDK not available", 503);
    }
}
