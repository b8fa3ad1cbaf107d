package app.settings.quicksetting.items;

/**
 * One colour of the picker grid and whether it is the chosen one.
 */
public class ColorItem {
    public final int color;
    public boolean selected;

    public ColorItem(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
