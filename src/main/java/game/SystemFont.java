package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Plain text in the phone's system font, wrapped at word breaks to a width. */
public class SystemFont {

	public static Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	/**
	 * Draws text in lines no wider than width from (x, y) down; align 1 centres each line in the
	 * width, any other value sets it at x.
	 */
	public static void drawText(String text, Graphics g, int x, int y, int width, int align) {
		Font font = g.getFont();
		int start = 0;
		while (start < text.length()) {
			int end = start, next = start;
			while (next < text.length()) {
				// Searching from next + 1 always moves on by at least one word.
				int space = text.indexOf(' ', next + 1);
				if (space < 0)
					space = text.length();
				// The first word is always taken, even if wider than width, so every line moves
				// start forward.
				if (end > start && font.substringWidth(text, start, space - start) > width)
					break;
				end = space;
				next = space;
			}
			String line = text.substring(start, end);
			int lineX = align == 1 ? x + ((width - font.stringWidth(line)) >> 1) : x;
			g.drawString(line, lineX, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
			// +1 skips the space the line broke at: "ab cd" with room only for "ab" ends at 2, and
			// the next line starts at 3.
			start = end + 1;
		}
	}
}
