package app.ime.colors.picker;

/**
 * The colour picker's callback type.
 */
public interface ColorsPicker {
    /** Told the palette index of the colour the user picked. */
    interface Listener {
        void onColorSelected(int index);
    }
}
