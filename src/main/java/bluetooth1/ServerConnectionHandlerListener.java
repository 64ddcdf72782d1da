/*
 * Events a ServerConnectionHandler reports, each naming that handler: open or open failure,
 * received bytes, sent message ids, and normal or error close.
 */
package bluetooth1;

public interface ServerConnectionHandlerListener {

	public void handleOpen(ServerConnectionHandler handler);

	public void handleOpenError(ServerConnectionHandler handler, String reason);

	public void handleReceivedMessage(ServerConnectionHandler handler, byte[] message);

	public void handleQueuedMessageWasSent(ServerConnectionHandler handler, Integer messageId);

	public void handleClose(ServerConnectionHandler handler);

	public void handleErrorClose(ServerConnectionHandler handler, String reason);

}
