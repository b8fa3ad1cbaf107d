package app.keyboard.layout;

import android.graphics.drawable.Drawable;

/**
 * KeyAppearance：描述一个按钮的Appearance
 *
 */
public class KeyAppearance {
	
	public int width;  // Key's width

	public int height;  // Key's height

	public int gap; // The gap to the right
	
	public int state; //  Key's default state

	public int offsetX;  // Key's X offset bias

	public int paddingX;   // Padding on x
	public int paddingY;   // Padding on y

	public int offsetY;  // Key's Y offset bias
	
	public int alpha; // Alpha value normal state

	public int pressedAlpha; // Alpha value for key-down state

	public boolean pressed; // Is key pressed?

	public int index; // Index for the apperance

	public Drawable icon; // Normal icon

	public Drawable altIcon; // Alt Icon
	
	/**
	 * Defaults are padding 10 horizontal and 20 vertical, and both alphas fully opaque (255).
	 * width, height and gap stay 0 until setSize.
	 */
	public KeyAppearance(final int index, final Drawable icon, final Drawable altIcon) {
		super();
		this.state = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.paddingX = 10;
		this.paddingY = 20;
		this.alpha = 255;
		this.pressedAlpha = 255;
		this.pressed = false;
		this.index = index;
		this.icon = icon;
		this.altIcon = altIcon;
	}
	
	public void setColors(final int width, final int height, final int gap) {
		this.width = width;
		this.height = height;
		this.gap = gap;
	}
	
	/**
	 * paddingY comes before paddingX, the reverse of the field order, so swapping the arguments
	 * swaps the paddings.
	 */
	public void setLabelParams(final int paddingY, final int paddingX, final int iconWidth, final int iconHeight, final int alpha, final int pressedAlpha) {
		this.paddingY = paddingY;
		this.paddingX = paddingX;
		this.alpha = alpha;
		this.pressedAlpha = pressedAlpha;
	}

	/**
	 * Replaces state outright; no bits are merged.
	 */
	public void setTextSize(final int flags) {
		this.state = flags;
	}
	
	public void setLowercaseTextSizes(final int offsetX, final int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setBoldText(boolean flag) {
		this.pressed = flag;
	}
  
}
