/*
 * Runs a full two-phone session over BlueCove's emulator. It starts an emulator server on a free
 * port and points both this JVM and a child JVM running JoiningPhone at it through system
 * properties. It then drives the finder's canvas by taps. A daemon thread collects the child's
 * output lines that start with "phone ", and the test moves on by waiting for particular lines
 * that give the joining phone's mode and link state. The child process is destroyed in finally,
 * whatever the outcome.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;

import org.junit.Test;

import bluetooth1.ServiceDiscoveryList;

import com.intel.bluetooth.emu.EmuServer;

/**
 * Two phones over BlueCove's emulated air: this JVM holds the air and the phone that chooses New
 * (the finder); JoiningPhone, in a JVM of its own, joins.
 */
public class BluetoothTest {

	/**
	 * The reader thread fills this and the test thread reads it; Vector's synchronized methods let
	 * both touch it.
	 */
	final Vector lines = new Vector();

	void awaitLine(final String line) {
		Phone.await("the joining phone to print " + line, () -> lines.contains(line));
	}

	@Test
	public void findConnectPlayAndLeave() throws Exception {
		// Binding port 0 has the system choose a free port. The socket is closed at once so the
		// emulator server can take that port.
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		EmuServer.main(new String[] { "--port", port });
		String[] air = { "bluecove.stack=emulator", "bluecove.emu.rmiRegistryHost=localhost",
				"bluecove.emu.rmiRegistryPort=" + port };
		// Each entry is split at its first '=' into key and value, so this JVM sees the same
		// settings that the child gets as -D options.
		for (int i = 0; i < air.length; i++)
			System.setProperty(air[i].substring(0, air[i].indexOf('=')), air[i].substring(air[i].indexOf('=') + 1));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process joiner = new ProcessBuilder(java, "-Djava.awt.headless=true", "-D" + air[0], "-D" + air[1], "-D" + air[2],
				"-cp", System.getProperty("java.class.path"), JoiningPhone.class.getName()).redirectErrorStream(true).start();
		try {
			final BufferedReader out = new BufferedReader(new InputStreamReader(joiner.getInputStream()));
			Thread reader = new Thread() {
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null;)
							if (line.startsWith("phone "))
								lines.addElement(line.trim());
					} catch (Exception e) {
					}
				}
			};
			// As a daemon, the reader cannot keep the JVM running if the child's output never
			// ends.
			reader.setDaemon(true);
			reader.start();

			Phone.startToMenu();
			DisplayableCanvas canvas = Phone.canvas;
			Phone.tapButton(Phone.menu.butNewGame);
			Phone.tapButton(Phone.menu.buttonNFC);
			assertEquals(canvas.BLUETOOTH, canvas.GAME_MODE);

			// New, then Cancel while it searches: back to the Join/New choice
			Phone.tapButton(canvas.buttonInvite);
			Phone.await("the search", () -> canvas.serviceDiscoveryList != null);
			Phone.tapButton(canvas.buttonCancel);
			assertEquals(canvas.BT_SERVER_OR_CLIENT, canvas.BLUETOOTH_MODE);

			Phone.await("the joining phone to wait", () -> lines.contains("phone mode 5 connected false"));
			// The name comes from the first collected line, which must begin "phone name " for
			// this substring to give it.
			String name = ((String) lines.elementAt(0)).substring("phone name ".length());
			// The cancelled search's list is kept so that the next wait can tell when a new search
			// has replaced it.
			ServiceDiscoveryList cancelled = canvas.serviceDiscoveryList;
			Phone.tapButton(canvas.buttonInvite);
			// a phone out of reach is found first: its name cannot be read, and the search goes on
			Phone.await("the search", () -> canvas.serviceDiscoveryList != cancelled);
			// A device whose getFriendlyName throws is passed in by hand. The joining phone is
			// still expected to reach the list and to be the first of keys.
			canvas.serviceDiscoveryList.deviceDiscovered(new RemoteDevice("0B10000000FF") {
				public String getFriendlyName(boolean alwaysAsk) throws IOException {
					throw new IOException("out of reach");
				}
			}, new DeviceClass(512));
			Phone.await("the joining phone in the list", () -> canvas.BLUETOOTH_MODE == canvas.BT_SELECT_DEVICE && canvas.keys.size() > 0);
			assertEquals(name, canvas.keys.elementAt(0));

			// x 180 and y 20 below GAME_HEIGHT - 285 aim at the first entry of the device list,
			// which the test expects to be the joining phone.
			Phone.tap(180, canvas.GAME_HEIGHT - 285 + 20);
			Phone.await("the link", () -> canvas.isConnected);
			assertTrue(canvas.isServer);
			assertEquals(canvas.TOUCH_TO_CONTINUE, canvas.GAME_MODE);
			awaitLine("phone mode 5 connected true");

			Phone.touchToPlay();
			awaitLine("phone mode 1 connected true");

			Phone.home();
			awaitLine("phone mode 0 connected true");

			// the two-phone button again: the finder leaves the old link and tells the other phone
			Phone.tapButton(Phone.menu.butNewGame);
			Phone.tapButton(Phone.menu.buttonNFC);
			assertEquals(false, canvas.isConnected);
			awaitLine("phone mode 0 connected false");

			// the joining phone joins again, and is found again
			Phone.await("the joining phone to wait again", () -> lines.lastElement().equals("phone mode 5 connected false"));
			Phone.tapButton(canvas.buttonInvite);
			Phone.await("the joining phone in the list again", () -> canvas.BLUETOOTH_MODE == canvas.BT_SELECT_DEVICE && canvas.keys.size() > 0);
			Phone.tap(180, canvas.GAME_HEIGHT - 285 + 20);
			Phone.await("the second link", () -> canvas.isConnected);
			Phone.await("the joining phone linked again", () -> lines.lastElement().equals("phone mode 5 connected true"));
		} finally {
			joiner.destroy();
		}
	}
}
