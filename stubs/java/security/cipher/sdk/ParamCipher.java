package security.cipher.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the vendor cipher SDK's parameter encryption. The SDK is not available here, so
 * every call refuses and callers send their parameters in the clear.
 */
public class ParamCipher {
    public ParamCipher(Context context) {
    }

    public Map<String, String> encrypt(Map<String, String> params) throws JvqException {
        throw new JvqException("cipher SDK not available", 503);
    }
}
