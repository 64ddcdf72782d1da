/*
 * Client reports to it the device name, connection success and received bytes.
 */
package bluetooth1;

public interface ClientInterface {

	public void setDeviceName(String name);

	public void setDeviceConnection(boolean isSuccess);

	public void messageToClient(byte[] message);

}
