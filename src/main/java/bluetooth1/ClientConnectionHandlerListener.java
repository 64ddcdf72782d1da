/*
 * Events a connection handler reports to Client: streams opened or failed, received bytes, sent
 * ids, closing.
 */
package bluetooth1;

public interface ClientConnectionHandlerListener {

	public void handleStreamsOpen();

	public void handleStreamsOpenError(String reason);

	public void handleReceivedMessage(byte[] message);

	public void handleQueuedMessageWasSent(Integer messageId);

	public void handleClose();

	public void handleErrorClose(String message);

}
