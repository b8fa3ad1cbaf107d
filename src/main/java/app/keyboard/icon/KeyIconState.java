/*
 * Holds one key's visual flags, sizes and transform values, all public with defaults. Only the
 * four setters raise dirty, and only on a real change; direct field writes leave it alone, and
 * nothing here clears it.
 */
package app.keyboard.icon;

public class KeyIconState {
    public boolean attached = false;
    public boolean enabled = true;
    public boolean checked = false;
    public boolean locked = false;
    public boolean styled = false;
    public boolean selected = false;
    public boolean highlighted = false;

    public float alpha = 1.0f;
    public boolean hidden = false;

    public int offsetX = 0;
    public int offsetY = 0;

    public boolean toggled = false;
    public int level = 0;

    public int width = 50;
    public int height = 50;
    public boolean animating = false;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public int radius = 50;
    public boolean hovered = false;
    //状态变化后置为 true
    public boolean dirty = false;

    public void setAlpha(float a) {
        // Changes under 0.001 are ignored: going from 1.0 to 0.9995 keeps alpha and dirty as they
        // were, while 1.0 to 0.99 updates both.
        if ((Math.abs(alpha - a)) > 0.001) {
            alpha = a;
            dirty = true;
        }
    }

    public void setChecked(boolean check) {
        if (check != checked) {
            checked = check;
            dirty = true;
        }
    }

    public void setSelected(final boolean sel) {
        if (sel != selected) {
            selected = sel;
            dirty = true;
        }
    }

    public void setHighlighted(boolean hl) {
        if (hl != highlighted) {
            highlighted = hl;
            dirty = true;
        }
    }

}
