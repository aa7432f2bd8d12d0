package com.gx_Util;

/**
 * Packs the stick values into the control frames the drones expect: a head byte, the values, the
 * XOR of the values as checksum, and a tail byte.
 */
public class ControlDataFormatUtil {
	public static final int FLAG_TURNAROUND_360 = 0x08;
	public static final int FLAG_TAKE_PHOTO = 0x10;
	public static final int FLAG_RECORDING = 0x20;
	public static final int FLAG_AD = 0x40;
	public static final int FLAG_KEY_TO_RETURN = 0x80;

	/** Format 1 frames run from 0xCC to 0x33, formats 0 and 2 from 0x66 to 0x99. */
	public static byte[] packageControlData(int aile, int elev, int thro, int rudo, int flag,
			int format) {
		if (format == 1) {
			return frame(0xCC, 0x33, aile, elev, thro, rudo, flag);
		}
		return frame(0x66, 0x99, aile, elev, thro, rudo, flag);
	}

	public static byte[] format6699FLT(int aile, int elev, int thro, int rudo, int flag) {
		return frame(0x66, 0x99, aile, elev, thro, rudo, flag);
	}

	public static byte[] format6699GM(int aile, int elev, int thro, int rudo, int flag,
			boolean turnaround360) {
		return frame(0x66, 0x99, aile, elev, thro, rudo,
				turnaround360 ? flag | FLAG_TURNAROUND_360 : flag);
	}

	public static byte[] formatCC33GD(int aile, int elev, int thro, int rudo, int leavl,
			int lleavl, int vertical, boolean turnaround360, boolean takePhoto,
			boolean recording) {
		int flag = (turnaround360 ? FLAG_TURNAROUND_360 : 0) | (takePhoto ? FLAG_TAKE_PHOTO : 0)
				| (recording ? FLAG_RECORDING : 0);
		return frame(0xCC, 0x33, aile, elev, thro, rudo, leavl, lleavl, vertical, flag);
	}

	public static byte[] formatCC33XINXUN(int aile, int elev, int thro, int rudo, boolean ad,
			boolean keyToReturn) {
		int flag = (ad ? FLAG_AD : 0) | (keyToReturn ? FLAG_KEY_TO_RETURN : 0);
		return frame(0xCC, 0x33, aile, elev, thro, rudo, flag);
	}

	private static byte[] frame(int head, int tail, int... values) {
		byte[] data = new byte[values.length + 3];
		int checksum = 0;
		data[0] = (byte) head;
		for (int i = 0; i < values.length; i++) {
			data[i + 1] = (byte) values[i];
			checksum ^= values[i];
		}
		data[values.length + 1] = (byte) checksum;
		data[values.length + 2] = (byte) tail;
		return data;
	}
}
