/*
 * Starts its own emulator with Phone.start and follows start-up by the canvas's frame counter: a
 * white logo screen before frame 40, then, after frame 52, LOADING, with white only from row 520.
 * Next comes the main menu without Continue, and Exit ends the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void logoThenSplashThenMenuThenExit() {
		Phone.start();
		MainMenu menu = Phone.menu;
		assertEquals(menu.SPLASH, menu.MENU_MODE);
		Phone.await("the logo", () -> Phone.canvas.counter > 5);
		assertTrue(Phone.canvas.counter < 40);
		// Ten rows of 360 pixels, all of them white.
		assertEquals("white around the logo", 360 * 10, Phone.count(0xffffff, 0, 9));
		Phone.await("LOADING", () -> Phone.canvas.counter > 52);
		assertEquals(menu.SPLASH, menu.MENU_MODE);
		assertEquals("no white above LOADING", 0, Phone.count(0xffffff, 0, 510));
		assertTrue("LOADING", Phone.count(0xffffff, 520, 550) > 0);
		Phone.await("the main menu", () -> menu.MENU_MODE == menu.MAIN_MENU);
		assertNotNull("the game art is loaded", Phone.canvas.imgGameBg);
		assertFalse(menu.isContinue);

		Phone.tapButton(menu.butExit);
		Phone.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
		assertNull("the game loop ends", Phone.canvas.t1);
	}
}
