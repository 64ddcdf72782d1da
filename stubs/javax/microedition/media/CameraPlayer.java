/*
 * Stand-in (stubs/): the phone's camera, a Player with a VideoControl. What is in front of the lens
 * is the picture file that the system property camera.picture names, else a plain grey frame. One
 * player at a time holds the camera, from realize to close. Snapshots come in the encodings that
 * video.snapshot.encodings lists (any that Java's ImageIO writes, when it lists none). Not part of
 * the MIDlet jar.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

class CameraPlayer implements Player, VideoControl {

	private static CameraPlayer holder;

	private int state = UNREALIZED;

	/** The scene in front of the lens, scaled to width x height, in the given encoding. */
	static byte[] frame(int width, int height, String encoding) throws IOException {
		BufferedImage scene = null;
		String picture = System.getProperty("camera.picture");
		if (picture != null && picture.length() > 0)
			scene = ImageIO.read(new File(picture));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, width, height);
		if (scene != null)
			g.drawImage(scene, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (!ImageIO.write(out, encoding, bytes))
			throw new IOException("no " + encoding + " writer");
		return bytes.toByteArray();
	}

	private static String parameter(String type, String name, String otherwise) {
		int at = type == null ? -1 : type.indexOf(name + "=");
		if (at < 0)
			return otherwise;
		int end = type.indexOf('&', at);
		return type.substring(at + name.length() + 1, end < 0 ? type.length() : end);
	}

	public void realize() throws MediaException {
		check();
		synchronized (CameraPlayer.class) {
			if (holder != null && holder != this)
				throw new MediaException("camera in use");
			holder = this;
		}
		if (state < REALIZED)
			state = REALIZED;
	}

	public void prefetch() throws MediaException {
		realize();
		if (state < PREFETCHED)
			state = PREFETCHED;
	}

	public void start() throws MediaException {
		prefetch();
		state = STARTED;
	}

	public void stop() throws MediaException {
		check();
		if (state == STARTED)
			state = PREFETCHED;
	}

	public void deallocate() {
		if (state > REALIZED && state != CLOSED)
			state = REALIZED;
	}

	public void close() {
		state = CLOSED;
		synchronized (CameraPlayer.class) {
			if (holder == this)
				holder = null;
		}
	}

	private void check() throws MediaException {
		if (state == CLOSED)
			throw new MediaException("camera closed");
	}

	public int getState() {
		return state;
	}

	public Control getControl(String type) {
		return type.endsWith("VideoControl") ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Object initDisplayMode(int mode, Object arg) {
		try {
			byte[] jpeg = frame(240, 320, "jpeg");
			return new ImageItem(null, Image.createImage(jpeg, 0, jpeg.length), Item.LAYOUT_CENTER, "camera");
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public void setDisplayFullScreen(boolean fullScreenMode) {
	}

	public void setVisible(boolean visible) {
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		check();
		String encoding = parameter(imageType, "encoding", "png");
		String listed = System.getProperty("video.snapshot.encodings");
		if (listed != null && listed.indexOf("encoding=" + encoding) == -1)
			throw new MediaException("no " + encoding + " snapshots");
		try {
			return frame(Integer.parseInt(parameter(imageType, "width", "240")),
					Integer.parseInt(parameter(imageType, "height", "320")), encoding);
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "image/jpeg";
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}
}
