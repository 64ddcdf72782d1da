package bluetooth1;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;

/**
 * One L2CAP link on its own thread: it opens the link, then sends the queued packets in order and
 * hands on each packet received, until the link is closed or breaks. The two sides of the game
 * report through their own listeners.
 */
abstract class ConnectionHandler implements Runnable {

	protected L2CAPConnection connection;
	// pairs of {Integer id, byte[] packet}, oldest first
	private final Vector queue = new Vector();
	private volatile boolean closed;

	public void start() {
		new Thread(this).start();
	}

	/** Queues one packet; one longer than the link's transmit MTU is refused. */
	public void queueMessageForSending(Integer id, byte[] data) {
		try {
			// On the server side connection stays null until open() runs, so a packet queued
			// before then is queued unchecked.
			if (connection != null && data.length > connection.getTransmitMTU())
				throw new IllegalArgumentException("packet of " + data.length + " bytes is over the MTU");
		} catch (IOException e) {
			// A transmit MTU that cannot be read refuses the packet as well.
			throw new IllegalArgumentException(e.getMessage());
		}
		synchronized (queue) {
			queue.addElement(new Object[] { id, data });
			queue.notify();
		}
	}

	public void close() {
		if (closed)
			return;
		// Set before the link is closed, so the IOException the run loop then gets is not reported
		// as an error close.
		closed = true;
		try {
			if (connection != null)
				connection.close();
		} catch (IOException e) {
		}
		handleClose();
	}

	abstract void open() throws IOException;

	abstract void handleOpen();

	abstract void handleOpenError(String reason);

	abstract void handleReceived(byte[] message);

	abstract void handleSent(Integer id);

	abstract void handleClose();

	abstract void handleErrorClose(String message);

	public void run() {
		try {
			open();
		} catch (Exception e) {
			closed = true;
			handleOpenError(e.getMessage());
			return;
		}
		handleOpen();
		try {
			while (!closed) {
				Object[] next = null;
				synchronized (queue) {
					// Queued packets go before reading: while any wait, nothing received is handed
					// on.
					if (queue.size() > 0) {
						next = (Object[]) queue.elementAt(0);
						queue.removeElementAt(0);
					}
				}
				if (next != null) {
					connection.send((byte[]) next[1]);
					handleSent((Integer) next[0]);
				} else if (connection.ready()) {
					byte[] buffer = new byte[connection.getReceiveMTU()];
					int length = connection.receive(buffer);
					byte[] message = new byte[length];
					System.arraycopy(buffer, 0, message, 0, length);
					handleReceived(message);
				} else {
					// The queue is checked again under the lock so a packet queued meanwhile is
					// not waited on; notify() ends the wait early, and the 10 ms limit polls
					// ready() again.
					synchronized (queue) {
						if (queue.size() == 0)
							queue.wait(10);
					}
				}
			}
		} catch (Exception e) {
			// After close() this is the expected failure of the closed link, already reported as
			// handleClose.
			if (!closed) {
				closed = true;
				try {
					connection.close();
				} catch (IOException ignored) {
				}
				handleErrorClose(e.getMessage());
			}
		}
	}
}
