/*
 * Stand-in (stubs/): the phone's speaker, for a machine with no sound device. A Java Sound mixer
 * whose clips play for their length in silence, so that MicroEmulator's audio players can open,
 * start and finish. Registered in META-INF/services; not part of the MIDlet jar.
 */
package speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentSpeaker extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent speaker", "stubs", "a speaker that plays silence", "1") {
	};
	static final Line.Info CLIP = new Line.Info(Clip.class);

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != INFO)
			throw new IllegalArgumentException("no " + info);
		return new Speaker();
	}

	/** The mixer: it gives clips and nothing else. */
	static class Speaker extends SilentLine implements Mixer {

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { CLIP };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo();
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return getTargetLineInfo();
		}

		public boolean isLineSupported(Line.Info info) {
			return info.getLineClass() == Clip.class;
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("no " + info);
			return new SilentClip();
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}

	}

	/** A clip that plays in silence: START, then STOP when its length has passed. */
	static class SilentClip extends SilentLine implements Clip {

		private AudioFormat format;
		private int frames;
		private volatile boolean open, running;

		public void open(AudioFormat format, byte[] data, int offset, int length) {
			this.format = format;
			frames = length / Math.max(1, format.getFrameSize());
			open = true;
			event(LineEvent.Type.OPEN);
		}

		public void open(AudioInputStream stream) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			open(stream.getFormat(), bytes.toByteArray(), 0, bytes.size());
		}

		public void start() {
			if (running)
				return;
			running = true;
			event(LineEvent.Type.START);
			new Thread() {
				public void run() {
					try {
						Thread.sleep(getMicrosecondLength() / 1000);
					} catch (InterruptedException e) {
					}
					SilentClip.this.stop();
				}
			}.start();
		}

		public void stop() {
			if (!running)
				return;
			running = false;
			event(LineEvent.Type.STOP);
		}

		public void close() {
			stop();
			if (open) {
				open = false;
				event(LineEvent.Type.CLOSE);
			}
		}

		public int getFrameLength() {
			return frames;
		}

		public long getMicrosecondLength() {
			return (long) (frames * 1000000L / format.getFrameRate());
		}

		/**
		 * Ignored here, so getFramePosition stays 0; a Java Sound Clip moves its playback
		 * position.
		 */
		public void setFramePosition(int frames) {
		}

		public void setMicrosecondPosition(long microseconds) {
		}

		public void setLoopPoints(int start, int end) {
		}

		/**
		 * Plays once whatever the count, where a Java Sound Clip repeats count more times, or
		 * without end for LOOP_CONTINUOUSLY.
		 */
		public void loop(int count) {
			start();
		}

		/**
		 * Returns at once, where a Java Sound DataLine blocks until its queued data has played.
		 */
		public void drain() {
		}

		public void flush() {
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return frames * format.getFrameSize();
		}

		public int available() {
			return 0;
		}

		public int getFramePosition() {
			return 0;
		}

		public long getLongFramePosition() {
			return 0;
		}

		public long getMicrosecondPosition() {
			return 0;
		}

		public float getLevel() {
			return 0;
		}

		public Line.Info getLineInfo() {
			return new DataLine.Info(Clip.class, format);
		}

		public void open() {
			open = true;
		}

		public boolean isOpen() {
			return open;
		}

	}

	/** What the speaker and its clips share: no controls, and listeners told of each event. */
	abstract static class SilentLine implements Line {

		private final Vector listeners = new Vector();

		void event(LineEvent.Type type) {
			LineEvent event = new LineEvent(this, type, 0);
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++)
				((LineListener) all[i]).update(event);
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no " + control);
		}

		public void addLineListener(LineListener listener) {
			listeners.addElement(listener);
		}

		public void removeLineListener(LineListener listener) {
			listeners.removeElement(listener);
		}
	}
}
