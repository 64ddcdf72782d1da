/*
 * Plays single-phone games on the shared canvas and checks rules that show in its public fields.
 * These cover which screen zone throws which hand and body pose, how power and anger move with
 * each hit, the win and loss endings, leaving and continuing, and the canvas helpers for random
 * ranges, angles, glyphs, rotation and square roots. start sets the canvas and menu once for all
 * tests, so a test that plays leaves through Home, the menu key or a game-over button to hand the
 * next test a menu. Timed effects are waited for by polling.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game on one phone, each test starting and ending on the main menu. */
public class GameTest {

	static DisplayableCanvas canvas;
	static MainMenu menu;

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
		canvas = Phone.canvas;
		menu = Phone.menu;
	}

	/** Painting as the game goes, so that a frame that cannot be drawn fails the test. */
	static void awaitPainting(String what, Phone.Condition condition) {
		Phone.await(what, () -> {
			// The count's result is unused; the call is made for the painting it does on each
			// poll.
			Phone.count(0, 0, 0);
			return condition.holds();
		});
	}

	@Test
	public void punchesReactByZoneAndAKnockdownWins() {
		Phone.play();
		// Power starts at 248 and anger at 0. One hit is expected to raise anger by 5 and lower
		// power by 4.
		assertEquals(248, canvas.power);
		assertEquals(0, canvas.angerlevel);
		// (100, 380) is left of x 187 and in the middle row, so it throws the left hand and turns
		// the body to pose 4.
		Phone.tap(100, 380);
		assertTrue("the left hand", canvas.isLeftpunch && !canvas.isRightpunch);
		assertEquals("a middle-row touch turns the body", 4, canvas.manType);
		assertTrue(canvas.lefthandType == 2 || canvas.lefthandType == 3);
		// Anger changes only once the punch lands, so the test waits instead of asserting straight
		// after the tap.
		Phone.await("the hit", () -> canvas.angerlevel > 0);
		assertEquals(5, canvas.angerlevel);
		assertEquals(244, canvas.power);

		Phone.await("the body to stand again", () -> !canvas.ismanShake);
		// Negative power means the next hit knocks the body down, which shows as manType 5.
		canvas.power = -20;
		Phone.tap(250, 500);
		assertEquals("a low right touch slaps the body to the left", 3, canvas.manType);
		assertEquals(1, canvas.righthandType);
		Phone.await("the knockdown", () -> canvas.manType == 5);
		int[] lastFrame = new int[1];
		// The highest manFrame seen while painting up to game over is kept, to check that the fall
		// reached its last frame, 2.
		awaitPainting("the game over", () -> {
			lastFrame[0] = Math.max(lastFrame[0], canvas.manFrame);
			return canvas.GAME_MODE == canvas.GAME_OVER;
		});
		assertEquals("the fall's last frame", 2, lastFrame[0]);
		assertTrue(canvas.isWin);
		assertNotNull(canvas.imgwin[canvas.gmrand]);
		// A non-zero count of the colour 0x962828 is taken as the sign that the win image was
		// drawn.
		assertTrue("the win image", Phone.count(0x962828, 220, 419) > 0);

		// The game-over buttons are expected only after counter passes 25, so the test waits
		// before tapping.
		Phone.await("the game-over buttons", () -> canvas.counter > 25);
		Phone.tapButton(canvas.buttonPlayAgain);
		assertEquals(canvas.TOUCH_TO_CONTINUE, canvas.GAME_MODE);
		// Play again goes through the touch-to-continue screen and restores power to 248.
		assertEquals(248, canvas.power);
		Phone.touchToPlay();
		Phone.home();
	}

	@Test
	public void angerDecayingToNothingLosesAndKey5GoesHome() {
		Phone.play();
		// Anger starts at 18, so one head punch worth 5 takes it to 23. That is past 20 and sets
		// isset, after which anger is expected to fall until the game is lost.
		canvas.angerlevel = 18;
		Phone.tap(250, 260);
		assertEquals("a head touch is a type 2 punch", 2, canvas.righthandType);
		Phone.await("the anger to pass 20", () -> canvas.isset);
		Phone.await("the game over", () -> canvas.GAME_MODE == canvas.GAME_OVER);
		assertFalse(canvas.isWin);
		assertTrue(canvas.angerlevel <= 0);
		assertNotNull(canvas.imgLose[canvas.gmrand]);
		assertTrue("the lose image", Phone.count(0x962828, 220, 419) > 0);

		Phone.await("the game-over buttons", () -> canvas.counter > 25);
		// The Menu press is left unreleased, and key '5' is expected to reach the menu on its own.
		canvas.pointerPressed(canvas.buttonMenu.x + 5, canvas.buttonMenu.y + 5);
		Phone.key('5');
		assertEquals(canvas.MENU, canvas.GAME_MODE);
		assertFalse("a lost game cannot be continued", menu.isContinue);
	}

	@Test
	public void leavingPlayAndContinuing() {
		Phone.play();
		Phone.home();
		assertTrue(menu.isContinue);
		Phone.tapButton(menu.butContinue);
		assertEquals(canvas.TOUCH_TO_CONTINUE, canvas.GAME_MODE);
		assertEquals("touch to continue", 529, canvas.imgtouchToContinue.getWidth());
		Phone.touchToPlay();

		Phone.key(-7);
		assertEquals("the right soft key leaves play", canvas.MENU, canvas.GAME_MODE);
		Phone.tapButton(menu.butContinue);
		Phone.touchToPlay();

		// Showing another Displayable hides the canvas, which is expected to drop to the menu
		// while keeping the game continuable. startApp then shows the same canvas again, because
		// the midlet builds it only once.
		Phone.midlet.dis.setCurrent(new Form("a call"));
		Phone.await("the menu when hidden", () -> canvas.GAME_MODE == canvas.MENU);
		assertTrue(menu.isContinue);
		Phone.midlet.startApp();
		Phone.await("the canvas", () -> Phone.midlet.dis.getCurrent() == canvas);
	}

	@Test
	public void aTouchAt187ThrowsTheRightHand() {
		Phone.play();
		// 187 is the first x that throws the right hand and 186 the last that throws the left,
		// which pins the split between them.
		Phone.tap(187, 500);
		assertTrue(canvas.isRightpunch);
		assertFalse(canvas.isLeftpunch);
		Phone.tap(186, 500);
		assertTrue(canvas.isLeftpunch);
		Phone.home();
	}

	@Test
	public void overlappingType2AndType3PunchesEachEndOnTheirOwnFrames() {
		Phone.play();
		Random random = canvas.random;
		// A Random whose nextInt always returns 1 fixes the punch types that the two taps pick: 2
		// for the right head punch and 3 for the left.
		canvas.random = new Random() {
			public int nextInt() {
				return 1;
			}
		};
		try {
			Phone.tap(250, 260);
			Phone.tap(100, 380);
		} finally {
			// This is restored in finally so that later tests get real random numbers even if a
			// tap throws.
			canvas.random = random;
		}
		assertEquals(2, canvas.righthandType);
		assertEquals(3, canvas.lefthandType);
		int[] last = new int[2];
		// The largest frame each hand reaches is kept. Type 3 is expected to run past frame 10,
		// type 2 to stop by 9, and both counters to be back at 0 at the end.
		awaitPainting("both punches to end", () -> {
			last[0] = Math.max(last[0], canvas.lefthandFrame);
			last[1] = Math.max(last[1], canvas.righthandFrame);
			return !canvas.isLeftpunch && !canvas.isRightpunch;
		});
		assertTrue("the type 3 punch plays on past frame 10", last[0] > 10);
		assertTrue("the type 2 punch stops after frame 9", last[1] <= 9);
		assertEquals(0, canvas.lefthandFrame);
		assertEquals(0, canvas.righthandFrame);
		Phone.home();
	}

	@Test
	public void randomNReachesBothEndsOfItsRange() {
		Set seen = new HashSet();
		// With 400 draws from 0 to 3, missing a value is very unlikely, so the set must reach all
		// four; both ends of the range are included.
		for (int i = 0; i < 400; i++) {
			int n = canvas.randomN(0, 3);
			assertTrue(n >= 0 && n <= 3);
			seen.add(new Integer(n));
		}
		assertEquals("each of the four lose images", 4, seen.size());
		seen.clear();
		for (int i = 0; i < 100; i++)
			seen.add(new Integer(canvas.randomN(2, 3)));
		assertEquals("both punch types", 2, seen.size());
	}

	@Test
	public void findAngleOnTheAxesAndInEachQuadrant() {
		// Angles are whole degrees from the first point to the second, measured from the positive
		// x axis toward positive y and rounded. (20, 10) gives 27, from atan 0.5 = 26.57; (20,
		// -10) gives 333, which is 360 - 27.
		assertEquals(0, DisplayableCanvas.findAngle(5, 5, 15, 5));
		assertEquals(90, DisplayableCanvas.findAngle(5, 5, 5, 15));
		assertEquals(180, DisplayableCanvas.findAngle(5, 5, -5, 5));
		assertEquals(270, DisplayableCanvas.findAngle(5, 5, 5, -5));
		assertEquals(45, DisplayableCanvas.findAngle(0, 0, 10, 10));
		assertEquals(27, DisplayableCanvas.findAngle(0, 0, 20, 10));
		assertEquals(63, DisplayableCanvas.findAngle(0, 0, 10, 20));
		assertEquals(153, DisplayableCanvas.findAngle(0, 0, -20, 10));
		assertEquals(225, DisplayableCanvas.findAngle(0, 0, -10, -10));
		assertEquals(333, DisplayableCanvas.findAngle(0, 0, 20, -10));
	}

	/** How many pixels of the image are of the colour rgb. */
	static int count(Image image, int rgb) {
		// The whole image is read in one getRGB call, with the scan length equal to the width.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int n = 0;
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == rgb)
				n++;
		return n;
	}

	@Test
	public void drawCharDrawsOneGlyphCellOfCapitalsOnly() {
		Image screen = Image.createImage(100, 50);
		Graphics g = screen.getGraphics();
		int glyph = 0xf0f0f0;
		canvas.drawChar('A', g, 10, 10);
		// A capital A fills a 31 by 28 block in the glyph colour 0xf0f0f0.
		assertEquals("A is 30 wide, and one more", 31 * 28, count(screen, glyph));
		canvas.drawChar('a', g, 50, 10);
		// Lower case and punctuation draw nothing, so the count stays at one A. R then adds a 26
		// by 28 block.
		canvas.drawChar('!', g, 50, 10);
		assertEquals(31 * 28, count(screen, glyph));
		canvas.drawChar('R', g, 50, 10);
		assertEquals(31 * 28 + 26 * 28, count(screen, glyph));
		// Filling the whole image after drawChar shows the clip was put back: all 100 by 50 pixels
		// must take the new colour.
		g.setColor(0x123456);
		g.fillRect(0, 0, 100, 50);
		assertEquals("the caller's clip is back", 100 * 50, count(screen, 0x123456));
	}

	@Test
	public void rotateImageTurnsAboutTheCentre() {
		Image half = Image.createImage(20, 20);
		Graphics g = half.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 10, 20);
		g.setColor(0x0000ff);
		g.fillRect(10, 0, 10, 20);
		int[] pixel = new int[2];
		// A turn of 0 keeps red left and blue right. A turn of 180 swaps them and keeps the
		// 20-pixel width, and a turn of 90 is expected to put the red half on top.
		Image same = DisplayableCanvas.rotateImage(half, 0, null);
		same.getRGB(pixel, 0, 1, 2, 10, 1, 1);
		same.getRGB(pixel, 1, 1, 17, 10, 1, 1);
		assertEquals(0xff0000, pixel[0] & 0xffffff);
		assertEquals(0x0000ff, pixel[1] & 0xffffff);
		Image turned = DisplayableCanvas.rotateImage(half, 180, null);
		assertEquals(20, turned.getWidth());
		turned.getRGB(pixel, 0, 1, 2, 10, 1, 1);
		turned.getRGB(pixel, 1, 1, 17, 10, 1, 1);
		assertEquals(0x0000ff, pixel[0] & 0xffffff);
		assertEquals(0xff0000, pixel[1] & 0xffffff);
		Image quarter = DisplayableCanvas.rotateImage(half, 90, null);
		quarter.getRGB(pixel, 0, 1, 10, 2, 1, 1);
		quarter.getRGB(pixel, 1, 1, 10, 17, 1, 1);
		assertEquals("a quarter turn puts the left half on top", 0xff0000, pixel[0] & 0xffffff);
		assertEquals(0x0000ff, pixel[1] & 0xffffff);
	}

	@Test
	public void sqrtRoundsToTheNearestWholeRoot() {
		// Negative input gives 0. Results round to the nearest whole root, so 2 gives 1 and 10
		// gives 3 (root 3.16), and 1000000 must give exactly 1000.
		assertEquals(0, DisplayableCanvas.sqrt(-4));
		assertEquals(0, DisplayableCanvas.sqrt(0));
		assertEquals(1, DisplayableCanvas.sqrt(1));
		assertEquals(1, DisplayableCanvas.sqrt(2));
		assertEquals(4, DisplayableCanvas.sqrt(16));
		assertEquals(3, DisplayableCanvas.sqrt(10));
		assertEquals(1000, DisplayableCanvas.sqrt(1000000));
	}
}
