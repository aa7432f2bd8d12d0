package com.gx_Util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import camera_module.CameraModule;

/**
 * The link to one recognised drone at its gateway: control frames go to it over UDP, video,
 * photos and recordings go through its camera module. A null parameter means the default.
 */
public class WiFiHandler {
	public static final int CONTROL_PORT = 50000;
	public static final int VIDEO_PORT = 8080;

	public int controlDataFormat;
	private String gateway;
	private DatagramSocket socket = null;
	private InetAddress address = null;
	private int controlPort = CONTROL_PORT;
	private String recordPath = null;

	public WiFiHandler(String gateway, int controlDataFormat) {
		this.gateway = gateway;
		this.controlDataFormat = controlDataFormat;
	}

	public void initSendControlData(Integer port) {
		controlPort = port == null ? CONTROL_PORT : port;
		try {
			address = InetAddress.getByName(gateway);
			if (socket == null) {
				socket = new DatagramSocket();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Sends one frame as one datagram; before initSendControlData nothing is sent. */
	public void sendControlData(byte[] data) {
		if (socket == null || address == null) {
			return;
		}
		try {
			socket.send(new DatagramPacket(data, data.length, address, controlPort));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean startVideo(Integer port) {
		return CameraModule.startVideo(gateway, port == null ? VIDEO_PORT : port);
	}

	public void stopVideo(Integer port) {
		CameraModule.stopVideo(gateway, port == null ? VIDEO_PORT : port);
	}

	/** Saves the photo as folder/name, by default UFO_Photo/date and time.jpg. */
	public boolean takePhoto(String folder, String name) {
		return CameraModule.takePhoto(new File(folder == null ? mediaFolder("UFO_Photo") : folder,
				name == null ? dateTime() + ".jpg" : name).getPath());
	}

	/** Records to path, by default UFO_Video/date and time.avi. */
	public boolean startRecord(String path) {
		recordPath = path == null ? new File(mediaFolder("UFO_Video"), dateTime() + ".avi").getPath()
				: path;
		return CameraModule.startRecord(recordPath);
	}

	/** Ends the recording at path, by default the one startRecord began. */
	public void stopRecord(String path) {
		CameraModule.stopRecord(path == null ? recordPath : path);
	}

	private static String mediaFolder(String name) {
		return Environment.getExternalStorageDirectory().getPath() + "/WiFiUFO/" + name;
	}

	private static String dateTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}
}
