package com.vivo.provider;

/**
 * Stand-in for the vendor framework's extra system setting names. The values are keys in
 * android.provider.Settings.System.
 */
public final class VivoSettings {
    public static final class System {
        public static final String BBK_INPUT_METHOD_SOUND = "bbk_input_method_sound";
        public static final String ONE_HAND = "one_hand";
        public static final String VIVO_KEYBOARD = "vivo_keyboard";
    }
}
