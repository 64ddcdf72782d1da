package game;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Starts the MIDlet in MicroEmulator's headless mode and drives its canvas as a user would. */
class Phone {

	interface Condition {
		boolean holds();
	}

	static ALineThreeMidlet midlet;
	static DisplayableCanvas canvas;
	static MainMenu menu;
	static int vibrations;

	static void start() {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "360", "640", "game.ALineThreeMidlet" });
		await("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof ALineThreeMidlet
				&& ((ALineThreeMidlet) MIDletBridge.getCurrentMIDlet()).canvas != null);
		midlet = (ALineThreeMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		menu = canvas.menu;
		// counts the device's vibrations, passing every call on
		final Device device = DeviceFactory.getDevice();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, (proxy, method, args) -> {
					if (method.getName().equals("vibrate"))
						vibrations++;
					return method.invoke(device, args);
				}));
	}

	static void startToMenu() {
		start();
		await("the main menu", () -> canvas.GAME_MODE == canvas.MENU && menu.MENU_MODE == menu.MAIN_MENU);
	}

	static void await(String what, Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** A key press, waited on until the game loop has taken it. */
	static void key(int code) {
		canvas.keyPressed(code);
		await("key " + code, () -> canvas.KEY == 0);
	}

	static void tapButton(Button button) {
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	/** How many pixels of the rows y0 to y1 are of the colour rgb, on the screen as painted now. */
	static int count(int rgb, int y0, int y1) {
		Image screen = Image.createImage(360, 640);
		canvas.paint(screen.getGraphics());
		int[] row = new int[360];
		int n = 0;
		for (int y = y0; y <= y1; y++) {
			screen.getRGB(row, 0, 360, 0, y, 360, 1);
			for (int x = 0; x < 360; x++)
				if ((row[x] & 0xffffff) == rgb)
					n++;
		}
		return n;
	}

	/** From the main menu, Play and then the same-phone button: the game waits for a touch. */
	static void playOnOnePhone() {
		tapButton(menu.butNewGame);
		await("the chooser", () -> menu.MENU_MODE == menu.CHECK_SAMEPHONE);
		tapButton(menu.buttonSamePhone);
		await("touch to start", () -> canvas.GAME_MODE == canvas.TOUCH_TO_CONTINUE);
	}

	/** From the main menu into play on one phone. */
	static void play() {
		playOnOnePhone();
		touchToPlay();
	}

	/** Home in play: back to the main menu, with Continue. */
	static void home() {
		tapButton(canvas.buttonHome);
		await("the menu", () -> canvas.GAME_MODE == canvas.MENU && menu.MENU_MODE == menu.MAIN_MENU);
	}

	/** Touches the prompt until play starts (the prompt ignores touches in its first frames). */
	static void touchToPlay() {
		await("play", () -> {
			if (canvas.GAME_MODE == canvas.TOUCH_TO_CONTINUE)
				tap(180, 370);
			return canvas.GAME_MODE == canvas.GAME_PLAY;
		});
	}
}
