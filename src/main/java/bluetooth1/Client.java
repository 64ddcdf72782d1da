package bluetooth1;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

/**
 * Despite its name, this side listens: it opens a notifier from the given URL on its own thread
 * and accepts one incoming L2CAP connection.
 */
public class Client implements ClientConnectionHandlerListener, Runnable {

	private L2CAPConnectionNotifier connectionNotifier = null;
	ClientConnectionHandler handler;
	private int sendMessageId = 0;
	private volatile boolean aborting;
	private String url;
	public ClientInterface delegate;

	/**
	 * The thread starts before the constructor returns, so callbacks may reach the delegate at any
	 * time after this.
	 */
	public Client(ClientInterface delegate, String url) {
		this.url = url;
		this.delegate = delegate;
		String name = null;
		try {
			name = LocalDevice.getLocalDevice().getFriendlyName();
		} catch (Exception e) {
		}
		// The name stays null if the local device could not be read; the delegate must accept
		// null.
		this.delegate.setDeviceName(name);
		Thread thread = new Thread(this);
		thread.start();
	}

	public void close() {
		this.aborting = true;
		if (this.handler != null) {
			this.handler.close();
		}
		// the notifier's service record goes too, or the next Client's would stand beside it
		try {
			if (this.connectionNotifier != null)
				this.connectionNotifier.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Message ids start at 1 here. If no connection has been accepted yet, or it has closed, there
	 * is no handler and the data is dropped.
	 */
	public void sendData(byte[] data) {
		ClientConnectionHandler handler = this.handler;
		if (handler == null)
			return;
		try {
			Integer messageId = new Integer(++sendMessageId);

			handler.queueMessageForSending(messageId, data);

		} catch (IllegalArgumentException e) {
		}
	}

	// ClientConnectionHandlerListener implementation
	public void handleStreamsOpen() {

		this.delegate.setDeviceConnection(true);
		System.out.println("Handle Stream Opened");

	}

	public void handleStreamsOpenError(String reason) {
		// Dropping the handler means later sendData calls fail until a new connection is made.
		handler = null;
		System.out.println("Handle Stream Open Error");

	}

	public void handleReceivedMessage(byte[] message) {
		this.delegate.messageToClient(message);
	}

	public void handleQueuedMessageWasSent(Integer messageId) {

	}

	public void handleClose() {
		this.handler = null;
		System.out.println("Client Handler Closed");

	}

	public void handleErrorClose(String message) {
		this.handler = null;
		System.out.println("Client Handler Closed");
	}

	/**
	 * Only one connection is ever accepted; after it closes, a new Client is needed to listen
	 * again.
	 */
	public void run() {
		this.aborting = false;
		try {
			this.connectionNotifier = (L2CAPConnectionNotifier) Connector.open(this.url);

		} catch (IOException e) {

			this.aborting = true;
			this.delegate.setDeviceConnection(false);
		} catch (SecurityException e) {

			this.aborting = true;
			this.delegate.setDeviceConnection(false);
		}

		// close() sets aborting too, so an accept that close() ends is not reported as a failure.
		if (!this.aborting) {
			try {

				L2CAPConnection conn = this.connectionNotifier.acceptAndOpen();
				if (!this.aborting) {
					this.handler = new ClientConnectionHandler(conn, this);
					this.handler.start();
				}

			} catch (IOException e) {
				if (!this.aborting) {
					this.delegate.setDeviceConnection(false);
				}
			}

		}
	}
}
