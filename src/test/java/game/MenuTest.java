/*
 * Drives the running MIDlet's main menu with Phone's key and tap helpers, then checks MENU_MODE,
 * selectIndex, flags and painted pixels. All tests share the one emulator that start launches, so
 * each relies on the test before it having left the main menu showing. Keys normally go through
 * Phone.key, which waits until the game loop has taken each key.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.impl.Rectangle;

/** The menus, each test starting and ending on the main menu. */
public class MenuTest {

	/**
	 * Set once before any test runs, and shared by all of them.
	 */
	static MainMenu menu;

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
		menu = Phone.menu;
	}

	@Test
	public void keypadMovesSelectsAndGoesBack() {
		// Set directly so the trace starts from Play: 8 gives 2, two 2s give 1 and then wrap to 5,
		// 8 wraps to 1, and two more 8s reach 3, which 5 opens as Help; later, 4 opens About and 2
		// opens Options.
		menu.selectIndex = 1;
		Phone.key('8');
		assertEquals(2, menu.selectIndex);
		Phone.key('2');
		Phone.key('2');
		assertEquals("up from Play wraps to Exit without Continue", 5, menu.selectIndex);
		Phone.key('8');
		assertEquals("down from Exit wraps to Play", 1, menu.selectIndex);
		Phone.key('8');
		Phone.key('8');
		Phone.key('5');
		assertEquals(menu.HELP, menu.MENU_MODE);
		Phone.key('#');
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);
		Phone.key('8');
		Phone.key('5');
		assertEquals(menu.ABOUT, menu.MENU_MODE);
		Phone.key(-7);
		assertEquals("the right soft key goes back", menu.MAIN_MENU, menu.MENU_MODE);
		Phone.key('2');
		Phone.key('2');
		Phone.key('5');
		assertEquals(menu.OPTIONS, menu.MENU_MODE);
		Phone.key('#');
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);
	}

	@Test
	public void touchOpensAboutAndHomeGoesBack() {
		Phone.tapButton(menu.butAbout);
		assertEquals(menu.ABOUT, menu.MENU_MODE);
		// A touch that hits no button leaves About open.
		Phone.tap(10, 10);
		assertEquals(menu.ABOUT, menu.MENU_MODE);
		Phone.tapButton(menu.buttonHome);
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);
	}

	@Test
	public void helpTextScrollsInsideItsAreaAndStopsAtBothEnds() {
		Phone.tapButton(menu.butHelp);
		assertEquals(menu.HELP, menu.MENU_MODE);
		Button help = menu.buttonHelpData;
		int top = help.y;
		// The colour the test counts as help text; since Phone.count scans the full 360-pixel
		// rows, width pixels per row means no other pixel of that colour is on those rows.
		int helpText = 0xf0f0f0;
		assertEquals("nothing of the text below its area", 0, Phone.count(helpText, top + help.height, 639));
		assertEquals(help.width * 10, Phone.count(helpText, top, top + 9));

		// A 50-pixel drag upward lowers nameY by 50; the drag to 0 would take off 250 more, but it
		// stops at top minus 200; the drags down to 100 and then 600 stop at top.
		Phone.canvas.pointerPressed(180, 300);
		Phone.canvas.pointerDragged(180, 250);
		assertEquals(top - 50, help.nameY);
		Phone.canvas.pointerDragged(180, 0);
		assertEquals("stops at the text's end", top - (565 - 365), help.nameY);
		Phone.canvas.pointerDragged(180, 100);
		Phone.canvas.pointerDragged(180, 600);
		assertEquals("stops at the text's start", top, help.nameY);
		Phone.canvas.pointerReleased(180, 600);
		Phone.canvas.pointerDragged(180, 300);
		assertEquals("a drag without a press scrolls nothing", top, help.nameY);

		Phone.tapButton(menu.buttonHome);
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);
	}

	@Test
	public void optionsSilenceTheHitAndStopTheVibration() {
		Phone.tapButton(menu.butOption);
		assertEquals(menu.OPTIONS, menu.MENU_MODE);
		Phone.tapButton(menu.butSoundon);
		Phone.tapButton(menu.butVibrateon);
		assertFalse(menu.onoffs);
		assertFalse(menu.onoffv);
		Phone.tapButton(menu.buttonHome);
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);

		DisplayableCanvas canvas = Phone.canvas;
		// Counted through Phone's proxy device and kept, so the check ignores vibrations from
		// earlier tests.
		int vibrations = Phone.vibrations;
		canvas.playSoundWrong();
		assertNull("no sound", canvas.mp2);
		assertEquals("no vibration", vibrations, Phone.vibrations);

		Phone.tapButton(menu.butOption);
		Phone.tapButton(menu.butSoundoff);
		Phone.tapButton(menu.butVibrateoff);
		assertTrue(menu.onoffs);
		assertTrue(menu.onoffv);
		canvas.playSoundWrong();
		assertNotNull("the hit's sound", canvas.mp2);
		assertEquals("a vibration", vibrations + 1, Phone.vibrations);
		Phone.key('#');
		assertEquals(menu.MAIN_MENU, menu.MENU_MODE);
	}

	@Test
	public void aScreenNot360WideShowsTheNoticeAndWaits() throws InterruptedException {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle portrait = new Rectangle(display.getDisplayRectangle());
		int selected = menu.selectIndex;
		try {
			display.setDisplayRectangle(new Rectangle(0, 0, 640, 360));
			MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
			Thread.sleep(100);
			int counter = Phone.canvas.counter;
			Phone.tapButton(menu.butHelp);
			// Pressed directly, not through Phone.key, because the key is meant to stay waiting
			// until the screen is 360 wide again.
			Phone.canvas.keyPressed('8');
			Thread.sleep(200);
			assertEquals("play waits", counter, Phone.canvas.counter);
			assertEquals("keys wait", selected, menu.selectIndex);
			assertEquals("touches are dropped", menu.MAIN_MENU, menu.MENU_MODE);
			// Phone.count paints into a 360 by 640 image, so ten white rows give 3600.
			assertEquals("white behind the notice", 3600, Phone.count(0xffffff, 0, 9));
			assertTrue("the notice's text", Phone.count(0x000000, 150, 220) > 0);
		} finally {
			// Restored even when an assertion fails, so that later tests see the portrait screen.
			display.setDisplayRectangle(portrait);
			MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
		}
		Phone.await("the waiting key to be taken", () -> Phone.canvas.KEY == 0);
		// The waiting 8 is taken once portrait returns, and it steps within 1 to 5: a selection of
		// 5 wraps to 1, and 2 becomes 3.
		assertEquals(selected % 5 + 1, menu.selectIndex);
	}
}
