package app.ime.holder;

/**
 * Whether the keyboard runs in an input method window: the service has built its view.
 */
public class ImeEnvironment {
    public static boolean check() {
        return ImeWrapperService.ImeWrapperHolder.getImeWrapper() != null;
    }
}
