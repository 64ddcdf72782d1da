/*
 * Tests the ConnectionHandler loop through ClientConnectionHandler against an in-memory
 * L2CAPConnection. It also checks that a Client given a URL it cannot serve reports failure. Each
 * handler runs on its own thread, so the tests poll the listener's event list with a five-second
 * limit instead of asserting at once. Events are kept as strings such as "sent 2" or "error close
 * link lost", so a check can test their order and their content together.
 */
package bluetooth1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;

import org.junit.Test;

public class ConnectionHandlerTest {

	/** A link whose other end is the test: what is sent is kept, what the test puts in arrives. */
	static class Link implements L2CAPConnection {
		final Vector sent = new Vector(), incoming = new Vector();
		volatile boolean closed, broken;

		public int getTransmitMTU() {
			// A transmit MTU of 8 lets "one" and "two" through the queue check and refuses the
			// nine bytes of "nine byte".
			return 8;
		}

		public int getReceiveMTU() throws IOException {
			// Both receive-MTU reads go through check: the one in ClientConnectionHandler.open and
			// the buffer size in the loop. A link broken before start therefore makes open fail.
			check();
			return 8;
		}

		public void send(byte[] data) throws IOException {
			check();
			sent.addElement(new String(data));
		}

		public int receive(byte[] buffer) throws IOException {
			check();
			// The handler's loop calls receive only after ready saw a non-empty list, and only
			// that thread removes, so index 0 is always there and is the oldest packet.
			byte[] next = (byte[]) incoming.remove(0);
			System.arraycopy(next, 0, buffer, 0, next.length);
			return next.length;
		}

		public boolean ready() throws IOException {
			check();
			return !incoming.isEmpty();
		}

		public void close() {
			closed = true;
		}

		private void check() throws IOException {
			// broken wins over closed, so a broken link reports "link lost" even after it is
			// closed, which is the text the error test waits for.
			if (broken || closed)
				throw new IOException(broken ? "link lost" : "closed");
		}
	}

	/** Writes down what the handler reports. */
	static class Listener implements ClientConnectionHandlerListener {
		final Vector events = new Vector();

		public void handleStreamsOpen() {
			events.addElement("open");
		}

		public void handleStreamsOpenError(String reason) {
			events.addElement("open error " + reason);
		}

		public void handleReceivedMessage(byte[] message) {
			events.addElement("received " + new String(message));
		}

		public void handleQueuedMessageWasSent(Integer messageId) {
			events.addElement("sent " + messageId);
		}

		public void handleClose() {
			events.addElement("close");
		}

		public void handleErrorClose(String message) {
			events.addElement("error close " + message);
		}

		/**
		 * Polls with yield instead of sleeping. Vector's methods are synchronized, so the handler
		 * thread may add events while this reads.
		 */
		void await(String event) {
			long end = System.currentTimeMillis() + 5000;
			while (!events.contains(event)) {
				if (System.currentTimeMillis() > end)
					fail("no " + event + " in " + events);
				Thread.yield();
			}
		}
	}

	@Test
	public void sendsInOrderHandsOnWhatArrivesAndRefusesPacketsOverTheMtu() {
		Link link = new Link();
		Listener listener = new Listener();
		ClientConnectionHandler handler = new ClientConnectionHandler(link, listener);
		handler.start();
		listener.await("open");
		handler.queueMessageForSending(new Integer(1), "one".getBytes());
		handler.queueMessageForSending(new Integer(2), "two".getBytes());
		try {
			// This throws before anything is queued, so id 3 never reaches the link and the sent
			// list stays [one, two].
			handler.queueMessageForSending(new Integer(3), "nine byte".getBytes());
			fail("a packet over the MTU was queued");
		} catch (IllegalArgumentException expected) {
		}
		// The loop takes any queued packet before it looks at ready, so the two queued sends are
		// not held back by this incoming packet.
		link.incoming.addElement("hello".getBytes());
		listener.await("sent 2");
		listener.await("received hello");
		assertEquals("[one, two]", link.sent.toString());
		assertTrue(listener.events.indexOf("sent 1") < listener.events.indexOf("sent 2"));

		// The second close returns at once on the closed flag, so handleClose is reported once;
		// the last assertion checks this by comparing the first and last index of "close".
		handler.close();
		handler.close();
		assertTrue(link.closed);
		assertEquals("closed once", listener.events.indexOf("close"), listener.events.lastIndexOf("close"));
	}

	@Test
	public void aLinkThatBreaksOrCannotOpenIsReported() {
		Link link = new Link();
		Listener listener = new Listener();
		new ClientConnectionHandler(link, listener).start();
		listener.await("open");
		// Once the link is broken, the next ready or send throws inside the loop. closed is still
		// false there, so the loop closes the link itself and reports error close with the
		// exception's message.
		link.broken = true;
		listener.await("error close link lost");
		assertTrue(link.closed);

		Link dead = new Link();
		// Broken before start, so getReceiveMTU in open throws. The handler reports the open error
		// and returns without calling handleOpen, which leaves exactly one event.
		dead.broken = true;
		Listener second = new Listener();
		new ClientConnectionHandler(dead, second).start();
		second.await("open error link lost");
		assertEquals(1, second.events.size());
	}

	@Test
	public void aClientThatCannotListenSaysSoAndDropsWhatItIsGiven() {
		final Vector told = new Vector();
		Client client = new Client(new ClientInterface() {
			public void setDeviceName(String name) {
			}

			public void setDeviceConnection(boolean isSuccess) {
				told.addElement(Boolean.valueOf(isSuccess));
			}

			public void messageToClient(byte[] message) {
			}
		}, "btl2cap://localhost:4af244c22f8f46d6b8ba64595b0fd7e1;name=btl2capEcho");
		// Polls like Listener.await but does not fail on timeout, so the assertion below shows
		// what was actually told.
		long end = System.currentTimeMillis() + 5000;
		while (told.isEmpty() && System.currentTimeMillis() < end)
			Thread.yield();
		assertEquals("told that no link can come", "[false]", told.toString());
		// Sending and closing a client that never got a link must not throw.
		client.sendData("one".getBytes());
		client.close();
	}
}
