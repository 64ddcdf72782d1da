/*
 * Runs one ServerConnectionHandler for the server side of a link and relays its events to a
 * ServerInterface delegate. The constructor passes the local friendly name to the delegate, and
 * makeConnections replaces any running handler with a new one built from a service record and
 * security value. sendData queues byte arrays on the current handler under rising ids. The close
 * callbacks clear the handler field, so sends made after the link ends are dropped.
 */
package bluetooth1;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;

public class Server implements ServerConnectionHandlerListener {

	ServerConnectionHandler handler;
	private int maxConnections;
	private int sendMessageId = 0;

	public ServerInterface delegate;

	public Server(ServerInterface delegate) {
		this.delegate = delegate;

		String maxConnectionsString = LocalDevice.getProperty("bluetooth.connected.devices.max");

		try {
			// If the property is missing or not numeric, parseInt throws NumberFormatException and
			// maxConnections becomes 0.
			maxConnections = Integer.parseInt(maxConnectionsString);
		} catch (NumberFormatException e) {
			maxConnections = 0;
		}

		try {
			LocalDevice.getLocalDevice().getBluetoothAddress();

		} catch (BluetoothStateException e) {
		}

		String name = null;

		try {
			// Any failure leaves name null, and the delegate then receives null.
			name = LocalDevice.getLocalDevice().getFriendlyName();
		} catch (Exception e) {
		}

		this.delegate.setDeviceName(name);
	}

	public void makeConnections(ServiceRecord serviceRecord, int security) {
		// a second call closes the previous handler first
		close();
		this.handler = new ServerConnectionHandler(this, serviceRecord, security);
		handler.start();
	}

	public void close() {

		if (this.handler != null) {
			this.handler.close();
		}

		// Cleared after close, so sendData drops data until makeConnections runs again.
		this.handler = null;
	}

	public void sendData(byte[] data) {

		// Ids start at 0 here, unlike Client, which pre-increments and starts at 1. With no open
		// handler (before makeConnections, or after the link closed) the data is dropped.
		ServerConnectionHandler handler = this.handler;
		// The field is read once into a local, so a close callback that nulls it between this
		// check and the call below cannot cause a NullPointerException.
		if (handler == null)
			return;
		Integer messageId = new Integer(sendMessageId++);
		try {

			// An IllegalArgumentException from the queue is swallowed, and the id it used is not
			// reused.
			handler.queueMessageForSending(messageId, data);

		} catch (IllegalArgumentException e) {
		}
	}

	public void handleOpen(ServerConnectionHandler handler) {
		this.delegate.setDeviceConnection(true);
	}

	public void handleOpenError(ServerConnectionHandler handler, String reason) {
	}

	public void handleReceivedMessage(ServerConnectionHandler handler, byte[] message) {
		this.delegate.messageToServer(message);
	}

	public void handleQueuedMessageWasSent(ServerConnectionHandler handler, Integer messageId) {
	}

	public void handleClose(ServerConnectionHandler handler) {
		// Clearing the field makes later sendData calls return without sending.
		this.handler = null;
		System.out.println("Server Handler Closed");
	}

	public void handleErrorClose(ServerConnectionHandler handler, String message) {
		this.handler = null;
		System.out.println("Server Handler Closed");
	}

}
