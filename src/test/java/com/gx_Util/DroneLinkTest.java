/*
 * Runs without Android and checks three things: the byte layout of every frame builder, which
 * SSIDs ConfigureUtil accepts, and that WiFiHandler delivers one frame as one UDP datagram to a
 * local socket. The expected values are worked out by hand from the head, values, XOR checksum and
 * tail rule.
 */
package com.gx_Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.configure.ConfigureUtil;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class DroneLinkTest {

	/**
	 * Casting to byte lets expected arrays be written as 0xCC or 255, which wrap to the same
	 * signed bytes the builders produce.
	 */
	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = (byte) values[i];
		return data;
	}

	@Test
	public void framesCarryMarkersValuesFlagsAndChecksum() {
		// checksum = 10 ^ 20 ^ 30 ^ 40 ^ 1 = 41
		assertArrayEquals(bytes(0x66, 10, 20, 30, 40, 1, 41, 0x99),
				ControlDataFormatUtil.packageControlData(10, 20, 30, 40, 1, 0));
		// Format 1 has the same values and checksum, with only the head and tail bytes changed.
		assertArrayEquals(bytes(0xCC, 10, 20, 30, 40, 1, 41, 0x33),
				ControlDataFormatUtil.packageControlData(10, 20, 30, 40, 1, 1));
		assertArrayEquals(bytes(0x66, 10, 20, 30, 40, 1, 41, 0x99),
				ControlDataFormatUtil.packageControlData(10, 20, 30, 40, 1, 2));
		// The checksum is 255 ^ 1 ^ 128 = 126, and zero values leave it unchanged.
		assertArrayEquals(bytes(0x66, 255, 1, 128, 0, 0, 255 ^ 1 ^ 128, 0x99),
				ControlDataFormatUtil.format6699FLT(255, 1, 128, 0, 0));
		assertArrayEquals(bytes(0x66, 10, 20, 30, 40, 1, 41, 0x99),
				ControlDataFormatUtil.format6699GM(10, 20, 30, 40, 1, false));
		// Turning on 360 makes the flag 1 | 0x08 = 9, and the checksum gains the same 0x08 bit.
		assertArrayEquals(bytes(0x66, 10, 20, 30, 40, 0x09, 41 ^ 0x08, 0x99),
				ControlDataFormatUtil.format6699GM(10, 20, 30, 40, 1, true));
		// Photo off, 360 and recording on give flag 0x08 | 0x20 = 0x28, and seven values make an
		// eleven byte frame.
		assertArrayEquals(bytes(0xCC, 10, 20, 30, 40, 48, 49, 50, 0x28, 10 ^ 20 ^ 30 ^ 40 ^ 48 ^ 49 ^ 50 ^ 0x28, 0x33),
				ControlDataFormatUtil.formatCC33GD(10, 20, 30, 40, 48, 49, 50, true, false, true));
		// Both flags together give 0x40 | 0x80 = 0xC0.
		assertArrayEquals(bytes(0xCC, 10, 20, 30, 40, 0xC0, 10 ^ 20 ^ 30 ^ 40 ^ 0xC0, 0x33),
				ControlDataFormatUtil.formatCC33XINXUN(10, 20, 30, 40, true, true));
		assertArrayEquals(bytes(0xCC, 10, 20, 30, 40, 0, 10 ^ 20 ^ 30 ^ 40, 0x33),
				ControlDataFormatUtil.formatCC33XINXUN(10, 20, 30, 40, false, false));
	}

	@Test
	public void onlyTheDronesNetworksAreRecognised() {
		// Quotes are stripped, lower-case hex is accepted, and either separator matches.
		for (String ssid : new String[] { "SWIFT_STREAM_0A1B2C", "\"SWIFT_STREAM_0a1b2c\"",
				"SWIFT_STREAM-0A1B2C" }) {
			// The context is null because getWiFiHandler never uses it.
			WiFiHandler handler = ConfigureUtil.getWiFiHandler(null, "127.0.0.1", ssid);
			assertNotNull(ssid, handler);
			assertEquals(0, handler.controlDataFormat);
			assertEquals(1, ConfigureUtil.getCurrentDevType());
		}
		// matches() needs the whole name to fit, so a short MAC, a bare prefix and leading text
		// are all rejected, as is null.
		for (String ssid : new String[] { "\"HomeNetwork\"", "SWIFT_STREAM_0A1B", "SWIFT_STREAM", "X_SWIFT_STREAM_0A1B2C",
				null }) {
			assertNull(ssid, ConfigureUtil.getWiFiHandler(null, "127.0.0.1", ssid));
		}
	}

	@Test
	public void aControlFrameReachesTheGatewayAsOneDatagram() throws Exception {
		// Port 0 picks a free port, and the timeout turns a lost datagram into a failure instead
		// of a hang.
		try (DatagramSocket drone = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			drone.setSoTimeout(3000);
			WiFiHandler handler = new WiFiHandler("127.0.0.1", 0);
			handler.initSendControlData(drone.getLocalPort());
			byte[] frame = ControlDataFormatUtil.packageControlData(1, 2, 3, 4, 0, 0);
			handler.sendControlData(frame);
			DatagramPacket packet = new DatagramPacket(new byte[64], 64);
			drone.receive(packet);
			// Only the received length is compared, because the buffer is bigger than the frame.
			assertArrayEquals(frame, Arrays.copyOf(packet.getData(), packet.getLength()));
		}
	}
}
