package security.cipher.sdk;

/**
 * Stand-in for the vendor cipher SDK's init state: never initialized here.
 */
public class SecurityInit {
    public static final String TAG = "SecurityCipher";
    private static final SecurityInit INSTANCE = new SecurityInit();

    public static SecurityInit getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }
}
