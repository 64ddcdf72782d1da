package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: builds the display, the camera and the game canvas once, then shows the canvas.
 * The camera's Back command comes here again to return to the game.
 */
public class ALineThreeMidlet extends MIDlet {

	public Display dis;
	public camera cam;
	public DisplayableCanvas canvas;
	// isgeted: a photo face is in use; istaken: a picture has been captured
	public boolean isgeted, istaken;

	public void startApp() {
		// startApp runs again after a pause and when the camera's Back returns here; building only
		// once keeps the game as it was.
		if (canvas == null) {
			dis = Display.getDisplay(this);
			cam = new camera(this);
			canvas = new DisplayableCanvas(this);
		}
		dis.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// a new value in t1 ends the canvas's game loop
		if (canvas != null)
			canvas.t1 = null;
	}

	public void exit() {
		// The game loop is ended before the MIDlet is reported destroyed.
		destroyApp(true);
		notifyDestroyed();
	}
}
