package game;

/** The text drawer that the canvas makes and hands to the menu; the menu draws no text with it. */
public class DrawString {
}
