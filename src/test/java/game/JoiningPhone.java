package game;

/**
 * The second phone of BluetoothTest, in a JVM of its own: it chooses Play, two phones and Join,
 * then prints its name, and its game mode and link whenever they change; told that the other phone
 * left, it joins once more.
 */
public class JoiningPhone {

	public static void main(String[] args) throws InterruptedException {
		Phone.startToMenu();
		DisplayableCanvas canvas = Phone.canvas;
		join();
		Phone.await("the name", () -> canvas.deviceName != null);
		System.out.println("phone name " + canvas.deviceName);
		String last = null;
		boolean wasConnected = false, joinedAgain = false;
		while (true) {
			String state = "phone mode " + canvas.GAME_MODE + " connected " + canvas.isConnected;
			if (!state.equals(last))
				System.out.println(state);
			last = state;
			wasConnected |= canvas.isConnected;
			if (wasConnected && !canvas.isConnected && canvas.GAME_MODE == canvas.MENU && !joinedAgain) {
				// told that the other phone left: join once more
				joinedAgain = true;
				join();
			}
			Thread.sleep(10);
		}
	}

	/** From the main menu: Play, two phones, Join. */
	static void join() {
		DisplayableCanvas canvas = Phone.canvas;
		Phone.tapButton(Phone.menu.butNewGame);
		Phone.tapButton(Phone.menu.buttonNFC);
		Phone.await("the Bluetooth screen", () -> canvas.GAME_MODE == canvas.BLUETOOTH);
		Phone.tapButton(canvas.buttonJoin);
	}
}
