/*
 * Runs the flight screen under Robolectric, with a UDP socket on the loopback address at
 * CONTROL_PORT receiving the control frames. fly fakes the Wi-Fi through the WifiManager shadow:
 * the gateway is this machine and the SSID is chosen by the test. network then broadcasts a state
 * change and idles the main looper so the manager reacts before the test checks. The tests cover
 * the frames sent, the stick mapping, the wrong-Wi-Fi toast, a disconnect, and photo and record.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.gx_Util.ControlDataFormatUtil;
import com.gx_Util.WiFiHandler;
import com.gx_swift_stream.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlightTest {
	private ActivityController<gxSelectUFOActivity> controller;
	private gxSelectUFOActivity activity;
	private DatagramSocket drone;

	@After
	public void land() {
		// Destroying the activity unregisters its receiver, and closing the socket frees the fixed
		// port for the next test.
		controller.pause().stop().destroy();
		if (drone != null)
			drone.close();
	}

	/** The flight screen with this machine as the gateway of a Wi-Fi named ssid. */
	private void fly(String ssid) throws Exception {
		// The port is fixed because the handler sends to CONTROL_PORT by default; binding fails if
		// something else holds it.
		drone = new DatagramSocket(WiFiHandler.CONTROL_PORT, InetAddress.getLoopbackAddress());
		// A short timeout lets frame() report silence quickly.
		drone.setSoTimeout(300);
		controller = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().visible();
		activity = controller.get();
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Quoted, as WifiInfo reports a UTF-8 name.
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void network(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
		activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		// Idling runs the receiver on the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void connect() {
		network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
	}

	private void touch(int stick, int action, float x, float y) {
		// x and y are in the stick view's own coordinates.
		activity.findViewById(stick).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Null when no frame comes within the socket's timeout. */
	private byte[] frame() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		try {
			drone.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}

	private void awaitFrame(byte[] expected) throws Exception {
		// Frames arrive again and again and older ones may still be queued, so this reads until
		// the expected frame shows up, failing after five seconds with the last frame seen.
		long end = System.currentTimeMillis() + 5000;
		byte[] frame;
		do {
			frame = frame();
			if (System.currentTimeMillis() > end)
				fail("last frame " + Arrays.toString(frame));
		} while (!Arrays.equals(expected, frame));
	}

	@Test
	public void sticksFlyTheDroneOverItsWiFi() throws Exception {
		fly("\"SWIFT_STREAM_0A1B2C\"");
		connect();
		// Once the SSID is recognised, the no-Wi-Fi sign is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.gx_state).getVisibility());
		// Argument order is aileron, elevator, throttle, rudder: all centred and throttle at the
		// bottom.
		awaitFrame(ControlDataFormatUtil.packageControlData(128, 128, 0, 128, 0, 0));

		// On the 240x240 sticks: left at 3/4 right and 3/4 up, right at 1/4 right and 1/4 up.
		touch(R.id.left_stick, MotionEvent.ACTION_DOWN, 180, 60);
		touch(R.id.right_stick, MotionEvent.ACTION_DOWN, 60, 180);
		// Throttle round(0.75 * 255) = 191, rudder 1 + round(0.75 * 254) = 192, elevator and
		// aileron 1 + round(0.25 * 254) = 65.
		awaitFrame(ControlDataFormatUtil.packageControlData(65, 65, 191, 192, 0, 0));

		// Released, the throttle stays and the other three spring back.
		touch(R.id.left_stick, MotionEvent.ACTION_UP, 180, 60);
		touch(R.id.right_stick, MotionEvent.ACTION_UP, 60, 180);
		awaitFrame(ControlDataFormatUtil.packageControlData(128, 128, 191, 128, 0, 0));
	}

	@Test
	public void rightHandSwapsTheSticks() throws Exception {
		// Saved before fly, so onCreate reads the setting when the screen is built.
		new gx_PreferenServer(RuntimeEnvironment.getApplication()).Save_Replacement_Date(1);
		fly("\"SWIFT_STREAM_0A1B2C\"");
		touch(R.id.left_stick, MotionEvent.ACTION_DOWN, 180, 60);
		// The left stick now drives elevator and aileron, 1 + round(0.75 * 254) = 192, while
		// throttle and rudder keep their start values.
		assertEquals(192, activity.getRudderElevvalue());
		assertEquals(192, activity.getRudderAilevalue());
		assertEquals(0, activity.getRudderThrovalue());
		assertEquals(128, activity.getRudderRudovalue());
	}

	@Test
	public void aForeignWiFiIsToldAndGetsNothing() throws Exception {
		fly("\"HomeNetwork\"");
		connect();
		String wrong = activity.getString(R.string.connect_wrong_wifi);
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gx_state).getVisibility());
		// No frame arrives within the 300 ms timeout.
		assertEquals(null, frame());

		// In the background the toast waits until the screen is back.
		controller.pause();
		connect();
		// While paused the toast is held back, so the count stays at one.
		assertEquals(1, ShadowToast.shownToastCount());
		controller.resume();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDisconnectShowsTheSignAndStopsTheFrames() throws Exception {
		fly("\"SWIFT_STREAM-0A1B2C\"");
		connect();
		awaitFrame(ControlDataFormatUtil.packageControlData(128, 128, 0, 128, 0, 0));
		network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gx_state).getVisibility());
		// The pause lets datagrams already in flight land; the loop drains them, and after that
		// the socket must stay silent.
		Thread.sleep(100);
		while (frame() != null) {
			// frames sent before the sender saw the disconnect
		}
		assertEquals(null, frame());
	}

	@Test
	public void photoAndRecordWorkOnceConnected() throws Exception {
		fly("\"SWIFT_STREAM_0A1B2C\"");
		File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
		activity.findViewById(R.id.photo_button).performClick();
		// Before the connect broadcast nothing is saved, so the folder does not even exist and
		// list() is null.
		assertEquals(null, photos.list());

		connect();
		activity.findViewById(R.id.photo_button).performClick();
		assertEquals(activity.getString(R.string.take_photo_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, photos.list().length);
		assertTrue(photos.list()[0].endsWith(".jpg"));

		Button record = activity.findViewById(R.id.record_button);
		record.performClick();
		assertEquals(activity.getString(R.string.stop_string), record.getText().toString());
		// Starting a recording creates an .avi file in the video folder.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video").list()[0]
				.endsWith(".avi"));
		record.performClick();
		assertEquals(activity.getString(R.string.record_string), record.getText().toString());
	}
}
