package bluetooth1;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

/** The link of the phone that accepted the connection. */
public class ClientConnectionHandler extends ConnectionHandler {

	private final ClientConnectionHandlerListener listener;

	/**
	 * The connection arrives already open, so open() only checks it instead of opening it.
	 */
	public ClientConnectionHandler(L2CAPConnection connection, ClientConnectionHandlerListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	/**
	 * Throws when the MTU cannot be read; run() then reports handleStreamsOpenError and never
	 * opens.
	 */
	void open() throws IOException {
		// a link that cannot tell its MTU cannot be used
		connection.getReceiveMTU();
	}

	void handleOpen() {
		listener.handleStreamsOpen();
	}

	void handleOpenError(String reason) {
		listener.handleStreamsOpenError(reason);
	}

	void handleReceived(byte[] message) {
		listener.handleReceivedMessage(message);
	}

	void handleSent(Integer id) {
		listener.handleQueuedMessageWasSent(id);
	}

	void handleClose() {
		listener.handleClose();
	}

	void handleErrorClose(String message) {
		listener.handleErrorClose(message);
	}
}
