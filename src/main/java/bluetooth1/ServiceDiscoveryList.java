/*
 * Finds nearby devices that offer one service UUID and lists them by name on a canvas. The
 * constructor starts a background thread and a device inquiry, and deviceDiscovered queues devices
 * whose major class matches. Every 500 ms while no inquiry runs, the run loop either starts a
 * service search on the first queued device or, when both the canvas list and the queue are empty,
 * restarts the inquiry. servicesDiscovered stores a single matching record under the host's name
 * and adds that name to canvas.keys, and openConnection later hands the record for a chosen name
 * to the canvas. abort ends the loop by clearing thread.
 */
package bluetooth1;

import game.DisplayableCanvas;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class ServiceDiscoveryList implements DiscoveryListener, Runnable {

	/**
	 * This is the pause between passes of run. Because it uses wait, the lock is released during
	 * the pause, so listener callbacks and abort can take it.
	 */
	private static final int WAIT_MILLIS = 500;

	private final UUID uuid;
	public final DisplayableCanvas canvas;
	/**
	 * Set to 1 in the constructor, so doServiceSearch lets at most one service search run at a
	 * time.
	 */
	private final int sdTransMax;
	private final int inquiryAccessCode;

	private DiscoveryAgent discoveryAgent;

	private volatile boolean inquiryInProgress = false;
	/**
	 * Raised before searchServices, and lowered in serviceSearchCompleted or when searchServices
	 * throws BluetoothStateException.
	 */
	private volatile int numServiceSearchesInProgress = 0;
	private volatile boolean aborting = false;

	public volatile Thread thread;
	private Vector unsearchedRemoteDevices = new Vector();

	// the Integer transactionIds of the discoveries in progress
	private Vector transIds = new Vector();

	// the String device names of the discoveries in progress
	private Vector transIdNames = new Vector();

	/**
	 * Maps a friendly name, or the Bluetooth address when the name cannot be read, to the first
	 * ServiceRecord found under it.
	 */
	private Hashtable matchingServiceRecords = new Hashtable();

	private int numConnectionsAlreadyOpen = 0;

	public ServiceDiscoveryList(DisplayableCanvas canvas, String uuidStr, int inquiryAccessCode) {
		super();

		this.canvas = canvas;
		uuid = new UUID(uuidStr, false);

		this.inquiryAccessCode = inquiryAccessCode;

		this.sdTransMax = 1;

		try {
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			// If the agent cannot be obtained, no thread starts, but startSearch still runs and
			// tries to get the agent again.
			this.start();
		} catch (BluetoothStateException e) {
			System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
		}

		this.startSearch();

	}

	// start the thread
	public synchronized void start() {
		thread = new Thread(this);
		thread.start();
	}

	// stop the thread
	public synchronized void abort() {
		aborting = true;
		// Clearing thread ends run's loop at its next check, because run compares this field with
		// its own thread.
		thread = null;
		setInquiryInProgress(false);
		discoveryAgent.cancelInquiry(this);
		System.out.println("Search is cancelled");
	}

	private synchronized void setInquiryInProgress(boolean val) {
		inquiryInProgress = val;
	}

	// clear everything and start a device scan
	private void startSearch() {
		// The pending devices and found records are emptied before each new inquiry.
		unsearchedRemoteDevices.removeAllElements();
		for (Enumeration en = matchingServiceRecords.keys(); en.hasMoreElements();) {
			matchingServiceRecords.remove(en.nextElement());
		}

		try {
			LocalDevice dev = LocalDevice.getLocalDevice();
			canvas.deviceName = dev.getFriendlyName();
			dev.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);

			if (discoveryAgent == null)
				discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();

			discoveryAgent.startInquiry(inquiryAccessCode, this);

			// Set only after startInquiry returns; if it throws, the flag stays false and a later
			// pass of run tries startSearch again.
			setInquiryInProgress(true);
		} catch (Exception exc) {

			System.out.println("startSearch():error:" + exc.getMessage());

		}

	}

	public void openConnection(String name) {
		// A name with no stored record is ignored.
		ServiceRecord rec = (ServiceRecord) matchingServiceRecords.get(name);
		if (rec != null) {

			canvas.serviceDiscoveryListOpen(rec);

		}
	}

	//
	// DiscoveryListener implementation
	//

	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass cod) {
		System.out.println("==========deviceDiscovered=============");
		// only phones are searched for the service
		boolean isValidCOD = cod.getMajorDeviceClass() == 512;

		boolean isEmulator = false;

		// A device already in the queue is not added a second time.
		if ((isValidCOD || isEmulator) && (!unsearchedRemoteDevices.contains(remoteDevice)))
			unsearchedRemoteDevices.addElement(remoteDevice);
	}

	public void inquiryCompleted(int discType) {
		// Clearing the flag lets run begin service searches on the queued devices at its next
		// pass.
		setInquiryInProgress(false);

		if (discType == DiscoveryListener.INQUIRY_TERMINATED) {
			System.out.println("INQUIRY_TERMINATED");
		} else if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
			System.out.println("INQUIRY_COMPLETED");
		} else if (discType == DiscoveryListener.INQUIRY_ERROR) {
			System.out.println("INQUIRY_ERROR");
		}

		System.out.println("00000000000000000000000000");

		if (unsearchedRemoteDevices.size() == 0)
			System.out.println("11111111111111111111111111111");
	}

	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {

		// only a single matching service record per transaction is accepted
		if (servRecord.length == 1) {
			RemoteDevice remoteDevice = servRecord[0].getHostDevice();
			String friendlyName = "";
			try {
				friendlyName = remoteDevice.getFriendlyName(true);
			} catch (Exception e) {
				// The address is used instead of the name when the name lookup throws.
				friendlyName = remoteDevice.getBluetoothAddress();
			}
			// The first record under a name is kept, and the name is added to canvas.keys only
			// once.
			if (!matchingServiceRecords.containsKey(friendlyName)) {

				matchingServiceRecords.put(friendlyName, servRecord[0]);

				canvas.keys.addElement(friendlyName);

			}
		}
	}

	// removes the finished transaction from the pending lists
	public void serviceSearchCompleted(int transID, int respCode) {
		// Lowering the count per finished search lets doServiceSearch start the next one, since
		// sdTransMax is 1.
		numServiceSearchesInProgress--;

		// transIds and transIdNames are kept parallel, so the same index i is removed from both.
		for (int i = 0; i < transIds.size(); i++) {
			Integer existingId = (Integer) transIds.elementAt(i);
			if (existingId.intValue() == transID) {
				transIds.removeElement(existingId);
				transIdNames.removeElementAt(i);
				break;
			}
		}

		if (!inquiryInProgress) {
			if (transIds.size() == 0) {
				if (matchingServiceRecords.size() == 0) {
				}
			}
		}
	}

	//
	// Runnable implementation
	//

	// always running, performing device discoveries or service discoveries
	// when needed
	public void run() {
		Thread currentThread = Thread.currentThread();

		// The field is checked outside the lock and again inside it, so an abort made between the
		// two checks ends the loop.
		while (thread == currentThread) {
			synchronized (this) {
				if (thread == currentThread) {

					if (!inquiryInProgress) {
						// Once any name is in canvas.keys, no new inquiry starts: with an empty
						// queue doServiceSearch returns at once, and the loop only waits.
						if (canvas.keys.size() > 0 || unsearchedRemoteDevices.size() > 0) {
							doServiceSearch();
						} else {
							discoveryAgent.cancelInquiry(this);
							System.out.println("run");

							startSearch();
						}
					}

					if (!inquiryInProgress) {
						if (numServiceSearchesInProgress > 0) {
						}
					}

					try {
						this.wait(WAIT_MILLIS);
					} catch (InterruptedException ioe) {
					}
				} else {
					break;
				}
			}
		}
	}

	// service discovery is only one discovery per device, UUID search
	public void doServiceSearch() {
		// These checks run before the lock is taken; the device is then read at index 0 inside it.
		if (unsearchedRemoteDevices.size() <= 0)
			return;
		if (numServiceSearchesInProgress >= sdTransMax)
			return;

		synchronized (this) {
			RemoteDevice remoteDevice = (RemoteDevice) unsearchedRemoteDevices.elementAt(0);

			// the list of UUIDs to search for on remoteDevice
			UUID[] uuidSet = new UUID[1];
			uuidSet[0] = uuid;
			try {
				String friendlyName = remoteDevice.getFriendlyName(true);

				// do the service search
				int[] attrSet = null;
				// The count is raised before the call and lowered again in the
				// BluetoothStateException branch when the search cannot start.
				numServiceSearchesInProgress++;

				// A null attrSet asks only for the default attributes of each matching record.
				int transId = discoveryAgent.searchServices(attrSet, uuidSet, remoteDevice, this);

				transIds.addElement(new Integer(transId));
				// NONAME is stored when the device reports a null name.
				if (friendlyName == null) {

					transIdNames.addElement("NONAME");
				} else {

					transIdNames.addElement(friendlyName);
				}
				// A device is removed once searchServices succeeds. On BluetoothStateException it
				// stays first in the list and is tried again on the next pass.
				unsearchedRemoteDevices.removeElementAt(0);

			} catch (BluetoothStateException bse) {
				numServiceSearchesInProgress--;
			} catch (java.io.IOException ioe) {
				// its name cannot be read: the device is out of reach, and the next one is searched
				unsearchedRemoteDevices.removeElementAt(0);
			}
		}
	}

}
