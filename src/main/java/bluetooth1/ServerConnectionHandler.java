/*
 * Opens an outgoing L2CAP link to a discovered service record and reports each event of the shared
 * ConnectionHandler loop to its listener, passing itself so that one listener can tell several
 * links apart. The connection field stays null until open runs on the handler's own thread, so a
 * packet queued before then skips the MTU check.
 */
package bluetooth1;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

/** The link of the phone that found the service: it opens the connection to the record's URL. */
public class ServerConnectionHandler extends ConnectionHandler {

	private final ServerConnectionHandlerListener listener;
	private final ServiceRecord record;
	private final int security;

	public ServerConnectionHandler(ServerConnectionHandlerListener listener, ServiceRecord record, int security) {
		this.listener = listener;
		this.record = record;
		this.security = security;
	}

	void open() throws IOException {
		// The security level goes straight to getConnectionURL, and false asks for a URL that does
		// not require this side to be master.
		connection = (L2CAPConnection) Connector.open(record.getConnectionURL(security, false));
	}

	void handleOpen() {
		listener.handleOpen(this);
	}

	void handleOpenError(String reason) {
		listener.handleOpenError(this, reason);
	}

	void handleReceived(byte[] message) {
		listener.handleReceivedMessage(this, message);
	}

	void handleSent(Integer id) {
		listener.handleQueuedMessageWasSent(this, id);
	}

	void handleClose() {
		listener.handleClose(this);
	}

	void handleErrorClose(String message) {
		listener.handleErrorClose(this, message);
	}
}
