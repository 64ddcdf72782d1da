/*
 * Drives the camera path under the MicroEmulator. A generated picture's path is set in the
 * camera.picture property, and Capture and Back are fired as soft-key commands. The captured image
 * is checked pixel by pixel, then again on the crop screen and after cropping into play. A second
 * test changes the advertised snapshot encodings and holds the camera with another player, to
 * cover the non-JPEG case and the busy case. Both tests start from Phone.startToMenu and share its
 * midlet and canvas.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CameraTest {

	/** A soft key: the command of that label on the current screen. */
	static void command(String label) throws Exception {
		Displayable current = Phone.midlet.dis.getCurrent();
		// getCommands is not public, so it is looked up by reflection and opened with
		// setAccessible before it is invoked.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(current);
		for (int i = 0; i < all.size(); i++) {
			Command command = (Command) all.elementAt(i);
			if (command.getLabel().equals(label)) {
				// The command goes through the emulator's display access as though its soft key
				// were pressed, so the screen's own command handling runs.
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current);
				return;
			}
		}
		throw new AssertionError("no " + label + " on " + current);
	}

	@Test
	public void captureCropAndPlayWithThePhotoFace() throws Exception {
		// in front of the lens: a picture red on the left, blue on the right
		BufferedImage scene = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scene.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 30, 80);
		g.setColor(Color.BLUE);
		g.fillRect(30, 0, 30, 80);
		// The scene is written to a temporary PNG whose path goes into camera.picture;
		// deleteOnExit removes the file when the JVM ends.
		File picture = File.createTempFile("face", ".png");
		picture.deleteOnExit();
		ImageIO.write(scene, "png", picture);
		System.setProperty("camera.picture", picture.getPath());

		Phone.startToMenu();
		DisplayableCanvas canvas = Phone.canvas;
		Phone.play();
		Phone.tapButton(canvas.butCam);
		assertEquals(canvas.CROPING, canvas.GAME_MODE);
		Phone.await("the camera", () -> Phone.midlet.dis.getCurrent() instanceof Form);

		Displayable camera = Phone.midlet.dis.getCurrent();
		command("Capture");
		Phone.await("the captured picture", () -> Phone.midlet.dis.getCurrent() != camera);
		Image photo = Phone.midlet.cam.capturedImage;
		assertNotNull(photo);
		// The 60 by 80 scene comes back as 240 by 320, four times each side. Row 160 at x 10 and x
		// 230 therefore lies well inside the red half and the blue half.
		assertEquals(240, photo.getWidth());
		assertEquals(320, photo.getHeight());
		int[] corners = new int[2];
		photo.getRGB(corners, 0, 1, 10, 160, 1, 1);
		photo.getRGB(corners, 1, 1, 230, 160, 1, 1);
		// The channels are unpacked from ARGB: >> 16 & 0xff is red and & 0xff is blue. The 200 and
		// 60 thresholds allow for colour shifts in capture and scaling.
		assertTrue("red on the left", (corners[0] >> 16 & 0xff) > 200 && (corners[0] & 0xff) < 60);
		assertTrue("blue on the right", (corners[1] & 0xff) > 200 && (corners[1] >> 16 & 0xff) < 60);
		assertTrue(Phone.midlet.istaken);
		Form shown = (Form) Phone.midlet.dis.getCurrent();
		assertEquals("the captured picture", 1, shown.size());

		command("Back");
		Phone.await("the game", () -> Phone.midlet.dis.getCurrent() == canvas);
		assertEquals(canvas.CROPING, canvas.GAME_MODE);
		GameTest.awaitPainting("the photo behind the face", () -> Phone.midlet.isgeted);
		// the crop screen as painted: the picture through the see-through face, OK through the hands
		Image screen = Image.createImage(360, 640);
		canvas.paint(screen.getGraphics());
		int[] face = new int[2], ok = new int[2];
		// These two points on row 290 are expected to fall in the face opening, over different
		// halves of the picture, so they must differ.
		screen.getRGB(face, 0, 1, 100, 290, 1, 1);
		screen.getRGB(face, 1, 1, 250, 290, 1, 1);
		assertNotEquals("red and blue in the face opening", face[0], face[1]);
		// The pixels 5 to either side of OK's left edge on row 499 differ only if the button is
		// drawn there over the hands.
		screen.getRGB(ok, 0, 1, canvas.butOk.x - 5, 499, 1, 1);
		screen.getRGB(ok, 1, 1, canvas.butOk.x + 5, 499, 1, 1);
		assertNotEquals("OK seen at its place", ok[0], ok[1]);

		// A press at (150, 300) followed by a drag of (20, 30) is expected to leave the crop
		// rectangle at (95, 292).
		canvas.pointerPressed(150, 300);
		canvas.pointerDragged(170, 330);
		assertEquals(95, canvas.rectx);
		assertEquals(292, canvas.recty);
		// A drag far beyond the screen is expected to hold the rectangle at 259 and 121 rather
		// than follow the finger.
		canvas.pointerDragged(1000, -1000);
		assertEquals("held at the right", 259, canvas.rectx);
		assertEquals("held at the top", 121, canvas.recty);
		canvas.pointerReleased(1000, -1000);
		// The release ends the first drag. A new press at (200, 200) is expected to miss the
		// picture, so the drag that follows must leave rectx unchanged.
		canvas.pointerPressed(200, 200);
		canvas.pointerDragged(100, 200);
		assertEquals("a drag from outside the picture moves nothing", 259, canvas.rectx);
		canvas.pointerReleased(100, 200);

		Phone.tapButton(canvas.butOk);
		assertEquals(canvas.GAME_PLAY, canvas.GAME_MODE);
		assertNotNull(canvas.leftFace);
		assertNotSame("the side poses wear a turned copy", photo, canvas.rightFace);
		// Power below zero makes the next punch expected to knock the body down and end the game
		// in a win.
		canvas.power = -20;
		Phone.tap(100, 380);
		GameTest.awaitPainting("the game over after a fall with the photo face",
				() -> canvas.GAME_MODE == canvas.GAME_OVER);
		assertTrue(canvas.isWin);
	}

	@Test
	public void aPhoneWithoutJpegSnapshotsTakesPngAndABusyCameraCapturesNothing() throws Exception {
		Phone.startToMenu();
		DisplayableCanvas canvas = Phone.canvas;
		Phone.play();
		// The listed encodings include no JPEG, so the capture must use PNG and still yield a
		// 320-high image.
		System.setProperty("video.snapshot.encodings", "encoding=png encoding=image/bmp");
		// The second capture player is created now but realized only later, so the first capture
		// has the camera to itself.
		Player other = Manager.createPlayer("capture://image");
		try {
			Phone.tapButton(canvas.butCam);
			Phone.await("the camera", () -> Phone.midlet.dis.getCurrent() instanceof Form);
			Displayable camera = Phone.midlet.dis.getCurrent();
			command("Capture");
			Phone.await("the captured picture", () -> Phone.midlet.dis.getCurrent() != camera);
			assertEquals(320, Phone.midlet.cam.capturedImage.getHeight());
			command("Back");
			Phone.await("the game", () -> Phone.midlet.dis.getCurrent() == canvas);
			Phone.tapButton(canvas.butOk);

			// another player holds the camera: the form comes up, and Capture takes nothing
			other.realize();
			Phone.tapButton(canvas.butCam);
			Phone.await("the camera again", () -> Phone.midlet.dis.getCurrent() != canvas);
			Displayable busy = Phone.midlet.dis.getCurrent();
			command("Capture");
			assertSame(busy, Phone.midlet.dis.getCurrent());
			assertEquals(null, Phone.midlet.cam.capturedImage);
		} finally {
			// Closing the player and clearing the property keep later tests from meeting a held
			// camera or PNG-only encodings.
			other.close();
			System.clearProperty("video.snapshot.encodings");
		}
	}
}
