/*
 * Stand-in (stubs/): the media manager, ahead of MicroEmulator's on the classpath. A "capture://"
 * locator gives the stand-in camera; a stream goes to MicroEmulator's own audio players. Not part
 * of the MIDlet jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator != null && locator.startsWith("capture://"))
			return new CameraPlayer();
		throw new MediaException("no player for " + locator);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		String lower = type.toLowerCase();
		if (lower.equals("audio/x-wav") || lower.equals("audio/basic") || lower.equals("audio/mpeg")) {
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, lower);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		if (lower.equals("audio/midi")) {
			MidiAudioPlayer player = new MidiAudioPlayer();
			player.open(stream, lower);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		throw new MediaException("no player for " + type);
	}
}
