package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button: a pair of images (up, pressed) or a filled rectangle in a pair of colours (-1
 * fills nothing), with an optional name drawn over it. buttonState is 0 up and 1 pressed.
 */
public class Button {

	int x, y, width, height;
	int buttonState;
	String name;
	int nameX, nameY, nameColor;
	int buttonColor[] = new int[2];
	Image imgButton[];
	boolean isMovable;
	int touchY;

	public Button(int x, int y, String normal, String pressed) {
		try {
			imgButton = new Image[] { Image.createImage(normal), Image.createImage(pressed) };
			// The size comes from the up image; if loading fails, width and height stay 0 and the
			// button can never be hit.
			width = imgButton[0].getWidth();
			height = imgButton[0].getHeight();
		} catch (Exception e) {
			System.out.println("Button: " + normal + " " + e);
		}
		setXY(x, y);
	}

	public Button(int x, int y, int width, int height, int normalColor, int pressedColor) {
		this.width = width;
		this.height = height;
		buttonColor[0] = normalColor;
		buttonColor[1] = pressedColor;
		setXY(x, y);
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setMovable(boolean movable) {
		isMovable = movable;
	}

	boolean contains(int px, int py) {
		// The right and bottom edges are outside: a button 10 wide at x 20 takes 20 to 29.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** A touch inside marks the button pressed; a movable one also keeps the touch's y. */
	public boolean isPressed(int px, int py) {
		if (!contains(px, py))
			return false;
		buttonState = 1;
		if (isMovable)
			touchY = py;
		return true;
	}

	/** True when a pressed button is let go inside it; the press is cleared either way. */
	public boolean isReleased(int px, int py) {
		// Only a release after a press counts; dragging out and letting go cancels the press.
		boolean result = buttonState == 1 && contains(px, py);
		buttonState = 0;
		return result;
	}

	public void paint(Graphics g) {
		if (imgButton != null) {
			g.drawImage(imgButton[buttonState], x, y, Graphics.TOP | Graphics.LEFT);
		} else if (buttonColor[buttonState] != -1) {
			g.setColor(buttonColor[buttonState]);
			g.fillRect(x, y, width, height);
		}
		if (name != null) {
			g.setColor(nameColor);
			g.drawString(name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
		}
	}
}
