package camera_module;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the drone's camera module and its library, which can't be had here. It only lets
 * the app run: it writes a photo or a recording as a plain placeholder file at the path it is
 * given. No device is talked to, so the calls that would only change the device's own state
 * (video, SSID, channel, serial data, LEDs) do nothing here.
 */
public class CameraModule {
	private static int users = 0;
	private static String macAddress = "02:00:00:00:00:01";

	/** Opens the module and gives the user id the other calls take. */
	public static synchronized int init() {
		return ++users;
	}

	public static String getMACAddress(int userID) {
		return macAddress;
	}

	public static boolean setWifiSSID(int userID, String wifiSSID) {
		return true;
	}

	public static void setChannel(int userID, int wifiChannel) {
	}

	public static void sendSerial(byte[] data, int length) {
	}

	public static void startCameraLed(int userID) {
	}

	public static void startVideoLed(int userID) {
	}

	public static void stopVideoLed(int userID) {
	}

	public static boolean startVideo(String host, int port) {
		return true;
	}

	public static void stopVideo(String host, int port) {
	}

	public static boolean takePhoto(String path) {
		return writePlaceholder(path, "photo");
	}

	public static boolean startRecord(String path) {
		return writePlaceholder(path, "recording");
	}

	public static void stopRecord(String path) {
	}

	private static boolean writePlaceholder(String path, String what) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("placeholder " + what + "\n").getBytes("US-ASCII"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
