/*
 * Links the select activity to a drone reached over Wi-Fi. It switches Wi-Fi on and listens for
 * network-state broadcasts. On a CONNECTED state it picks a device handler from the gateway
 * address and SSID, starts video and launches a loop that sends a stick frame every 50 ms. Each
 * pass copies the stick values from the activity under its lock, ages the one-shot bit of
 * flagvalue, and packs a frame whose layout depends on the configured app and the handler's
 * control format. A disconnect or Socket_Close ends the loop through the volatile isStop flag.
 * Photo and recording calls use the same handler, so a connected broadcast must come first.
 */
package com.bellaRex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.configure.ConfigureUtil;
import com.milerix.gxSelectUFOActivity;
import com.milerix.gx_PreferenServer;
import com.gx_Util.ControlDataFormatUtil;
import com.gx_Util.WiFiHandler;
import com.gx_swift_stream.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class bellaRex_Manager {
	/**
	 * Filled by casting the constructor's Context, so callers must pass a gxSelectUFOActivity; it
	 * supplies strings, stick values, the lock and the mode flags.
	 */
	private gxSelectUFOActivity mContext = null;
	private WifiManager manager = null;
	private ProgressDialog dialog = null;
	private ImageView gx_tank_signal = null;

	// 与飞机通信的数据包及协议定义
	private DatagramSocket socket = null;
	private InetAddress Inetaddress = null;
	/**
	 * Starts as 9 bytes but is replaced by each formatter's result, so its length follows the
	 * chosen frame layout.
	 */
	private byte[] SBuf = new byte[9];
	private RelativeLayout gx_state = null;
	private DatagramPacket send_packet = null;
	// 数据定时发送线程
	private Thread send = null;
	/**
	 * Written by the receiver and Socket_Close and read by the send thread; volatile makes a stop
	 * request visible, so the loop ends after its current sleep.
	 */
	private volatile boolean isStop = false;
	/**
	 * Stored from the constructor and passed as page_index on every send cycle.
	 */
	private int index = -1;

	/**
	 * The four stick fields are shadowed by locals of the same name in Update_Buffer, which reads
	 * the activity instead.
	 */
	public int throvalue = 0; // 油门
	public int rudovalue = 128; // 横滚
	public int elevvalue = 128; // 俯仰
	public int ailevalue = 128; // 方向
	/**
	 * Bit 0 is a one-shot bit that Update_Buffer clears after 10 send cycles.
	 */
	public int flagvalue = 0; // 相关标记为（拍照、关机、告警等）

	/**
	 * Counts send cycles while bit 0 of flagvalue is set; second_num counts MessageHandler
	 * messages while sllor_flag is set.
	 */
	private int timer_num;
	private int second_num;
	ImageView lw_ufo_ring;

	private Handler messageHandler = null;
	private Looper looper = null;
	/**
	 * Set when the one-shot bit expires and cleared again by MessageHandler after more than 20
	 * further messages.
	 */
	public Boolean sllor_flag = false;
	/**** 判断是否连接上飞机的wifi ****/
	public boolean connectingAvailable = false;
	// 判断控制是否暂停
	public boolean isControlPause = false;
	/**** 显示或隐藏WiFi logo的handler ****/
	private Handler wifiButtonHandler = null;

	private gx_PreferenServer preferenceServer = null;
	private WiFiHandler mWiFiHandler = null;

	private int switchLanguage;

	// 构造函数
	public bellaRex_Manager(Context context, RelativeLayout gx_state, int index,
			ImageView lw_ufo_ring) {
		mContext = (gxSelectUFOActivity) context;
		this.gx_state = gx_state;
		this.index = index;
		this.lw_ufo_ring = lw_ufo_ring;
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi must be on for the network-state broadcast that creates the device handler to
		// arrive.
		if (!manager.isWifiEnabled()) {
			manager.setWifiEnabled(true);
		}
		wifiButtonHandler = new WiFiIconHandler();
		preferenceServer = new gx_PreferenServer(mContext);
		switchLanguage = preferenceServer.getLanguageSwitch();
	}

	// 打开WiFi
	public void Lw_Wifi_Open() {
		if (!manager.isWifiEnabled()) {
			manager.setWifiEnabled(true);
		}
	}

	// 拍照
	public void Lw_Take_Photo() {
		boolean result;
		String str_success, str_fail;
		// 语言开关为2时使用fre_polaroid文案
		if (switchLanguage == preferenceServer.FRENCH) {
			str_success = mContext
					.getString(R.string.take_photo_success_fre_polaroid);
			str_fail = mContext
					.getString(R.string.take_photo_fail_fre_polaroid);
		} else {
			str_success = mContext.getString(R.string.take_photo_success);
			str_fail = mContext.getString(R.string.take_photo_fail);
		}

		// mWiFiHandler is only assigned by a CONNECTED broadcast, so this call relies on one
		// having arrived.
		result = mWiFiHandler.takePhoto(null, null);
		if (result) {
			Toast.makeText(mContext, str_success, Toast.LENGTH_SHORT).show();
			Log.e("", "Lw_Take_Photo");
		} else {
			Toast.makeText(mContext, str_fail, Toast.LENGTH_SHORT).show();
			Log.e("", "Lw_Take_Photo");
		}
		if (ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
		}
	}

	// 开始录像
	public void Lw_Recording() {
		mWiFiHandler.startRecord(null);
		if (ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
		}
	}

	// 停止录像
	public void Lw_Recording_Stop() {
		mWiFiHandler.stopRecord(null);
		if (ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
		}
	}

	// 关闭WiFi
	public void Lw_Wifi_Close() {
		if (manager.isWifiEnabled()) {
			manager.setWifiEnabled(false);
		}
	}

	// 显示ProgressDialog
	public void CreateProgressDialog(String message, int time) {
		dialog = new ProgressDialog(mContext);
		dialog.setIndeterminate(false);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Replaces every flag bit at once; if bit 0 is set it is later cleared by the send loop.
	 */
	public void SetPower(int power_fg) {
		flagvalue = power_fg;
	}

	/**
	 * Only NETWORK_STATE_CHANGED_ACTION has an effect; the Wi-Fi-state and "connected" branches
	 * read values and do nothing with them.
	 */
	public BroadcastReceiver lw_wifi_boardcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					break;
				}
			}
			if ("connected".equals(intent.getAction())) {
				@SuppressWarnings("unused")
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					if (state == NetworkInfo.State.CONNECTED) {
						// Kept in a static field so other code can read the access point currently
						// connected.
						currentWiFiAP = getCurrentWifiSsid();
						// A null handler means the gateway and SSID match no known device, which
						// the code treats as a wrong network.
						mWiFiHandler = ConfigureUtil.getWiFiHandler(context,
								getCurrentGateway(), getCurrentWifiSsid());
						/***** 如果视频信道为空的话则说明连接的是错误的SSID *****/
						if (mWiFiHandler == null) {
							connectingAvailable = false;
							if (mContext.isActivityForeground) {
								String str_wrong_wifi;
								if (switchLanguage == preferenceServer.FRENCH) {
									str_wrong_wifi = mContext
											.getString(R.string.connect_wrong_wifi_fre_polaroid);
								} else {
									str_wrong_wifi = mContext
											.getString(R.string.connect_wrong_wifi);
								}
								Toast.makeText(mContext, str_wrong_wifi,
										Toast.LENGTH_LONG).show();
							} else {
								// With the activity in the background, the toast is skipped and
								// hasToast records that a warning was due.
								mContext.hasToast = true;
							}
						} else {
							connectingAvailable = true;
							// 开启视频
							if (!mWiFiHandler.startVideo(null)) {
								if (mContext.isActivityForeground) {
									String str_wrong_wifi;
									if (switchLanguage == preferenceServer.FRENCH) {
										str_wrong_wifi = mContext
												.getString(R.string.connect_wrong_wifi_fre_polaroid);
									} else {
										str_wrong_wifi = mContext
												.getString(R.string.connect_wrong_wifi);
									}
									Toast.makeText(mContext, str_wrong_wifi,
											Toast.LENGTH_LONG).show();
								} else {
									mContext.hasToast = true;
								}
							}
							// 通知WIFI已连接
							if (ConfigureParameter.APP == "SJ_RC") {
								Message message = Message.obtain();
								message.arg1 = 1;
								wifiButtonHandler.sendMessage(message);
							}
							// WIFI按钮消失
							gx_state.setVisibility(View.GONE);
							// Device type 4 gets video but neither control-data setup nor the send
							// loop.
							if (ConfigureUtil.getCurrentDevType() != 4) {
								mWiFiHandler.initSendControlData(null);
								// 控制数据发送
								isStop = false;
								Lw_Send_Data();
							}
							// Update_Buffer posts to this handler on every cycle; the loop sleeps
							// 50 ms before its first post.
							looper = Looper.myLooper();
							messageHandler = new MessageHandler(looper);
						}
					} else {
						// Any state other than CONNECTED clears the AP name, shows the
						// disconnected icon and stops video, loop and socket.
						currentWiFiAP = "";
						connectingAvailable = false;
						// ***** 显示未连接图标 *****
						gx_state.setVisibility(View.VISIBLE);
						if (mWiFiHandler != null) {
							mWiFiHandler.stopVideo(null);
						}
						isStop = true;
						if (socket != null) {
							if (!socket.isClosed())
								socket.close();
						}
						// 通知WIFI已断开连接
						if (ConfigureParameter.APP == "SJ_RC") {
							Message message = Message.obtain();
							message.arg1 = 0;
							wifiButtonHandler.sendMessage(message);
						}
					}
				}
			}
		}
	};

	private String getCurrentGateway() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo di = wm.getDhcpInfo();
		long getewayIpL = di.gateway;
		StringBuffer sb = new StringBuffer();
		// 网关地址
		sb.append(String.valueOf((int) (getewayIpL & 0xff))).append('.');
		sb.append(String.valueOf((int) ((getewayIpL >> 8) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((getewayIpL >> 16) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((getewayIpL >> 24) & 0xff)));
		return sb.toString();

	}

	private String getCurrentWifiSsid() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.e("wifiInfo", wifiInfo.toString());
		// Android normally wraps the SSID in double quotes, and it is returned in that form.
		Log.e("SSID", wifiInfo.getSSID());
		return wifiInfo.getSSID();
	}

	private void modifyW60Ssid(String prefix) {
		String wifiMACAddress = gxSelectUFOActivity
				.getMACAddress(gxSelectUFOActivity.userID);
		String wifiSSID = null;
		if (wifiMACAddress == null) {
			return;
		} else {
			// Expects a colon-separated MAC of at least 17 characters; "AA:BB:CC:DD:EE:FF" gives
			// the last three octets, so prefix "X" yields "X_DDEEFF". A shorter string throws
			// StringIndexOutOfBoundsException.
			wifiSSID = prefix + "_" + wifiMACAddress.substring(9, 11)
					+ wifiMACAddress.substring(12, 14)
					+ wifiMACAddress.substring(15, 17);
			if (!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID,
					wifiSSID)) {
				Toast.makeText(mContext, "改AP(WiFi名字)失败，请重试！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void modifyW60SsidMiddle(String prefix) {
		String wifiMACAddress = gxSelectUFOActivity
				.getMACAddress(gxSelectUFOActivity.userID);
		String wifiSSID = null;
		if (wifiMACAddress == null) {
			return;
		} else {
			// Same as modifyW60Ssid but joins prefix and octets with a hyphen, for example
			// "X-DDEEFF".
			wifiSSID = prefix + "-" + wifiMACAddress.substring(9, 11)
					+ wifiMACAddress.substring(12, 14)
					+ wifiMACAddress.substring(15, 17);
			if (!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID,
					wifiSSID)) {
				Toast.makeText(mContext, "改AP(WiFi名字)失败，请重试！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * The channel is passed to the activity unchecked.
	 */
	private void modifyW60Channel(int channel) {
		gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID, channel);
	}

	/**
	 * Runs only if not yet connected, sleeps 2 ms, then posts arg1 1 or 0 to the icon handler
	 * depending on connectingAvailable at that moment.
	 */
	@SuppressWarnings("unused")
	private class WiFiStateTimeListener extends Thread {
		@Override
		public void run() {
			if (!connectingAvailable) {
				try {
					sleep(2L);
					if (connectingAvailable) {
						// 通知WIFI已连接
						Message message = Message.obtain();
						message.arg1 = 1;
						wifiButtonHandler.sendMessage(message);
					} else {
						// 通知WIFI已断开连接
						Message message = Message.obtain();
						message.arg1 = 0;
						wifiButtonHandler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds this object, so the send thread can switch the
	 * 360-turn mode off on that thread instead of its own.
	 */
	private Handler setTurnaround360EnableHandler = new Handler() {
		public void handleMessage(Message msg) {
			mContext.setTurnaround360Enable(false);
		};
	};

	// 创建UDP socket
	public void CreateSocket(String BSSID) {
		try {
			// Binds the fixed local port 60034; if binding fails, isStop is set so a send loop
			// started afterwards exits at once.
			socket = new DatagramSocket(60034);
			isStop = false;
		} catch (SocketException e) {
			isStop = true;
			e.printStackTrace();
		}
		try {
			// 获取飞机端IP地址
			Inetaddress = InetAddress.getByName(BSSID);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends through the activity's serial path instead of the UDP socket.
	 */
	private void senddata(byte data[]) {
		// 串口数据发送
		gxSelectUFOActivity.sendSerial(data, data.length);
	}

	// 数据交互线程
	private void Lw_Send_Data() {
		// The empty branch is deliberate: a live sender means no new thread, so at most one loop
		// runs.
		if (send != null && send.isAlive()) {
		} else {
			send = new Thread() {
				@Override
				public void run() {
					while (!isStop) {
						try {
							// Sleeping 50 ms before each pass gives about 20 frames a second; a
							// pause skips packing but keeps the thread alive.
							sleep(50);
							if (!isControlPause) {
								Lw_Update_Data(index);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			send.start();
		}
	}

	/**
	 * Lower-case hex with no padding; 255 gives "ff" and 10 gives "a".
	 */
	public static String convertDecimalToHex(int num) {
		return Integer.toHexString(num);
	}

	// 刷新数据区数据
	private void Lw_Update_Data(int page_index) {
		Update_Buffer(page_index);
	}

	// 填充要发送的数据
	private void Update_Buffer(int page_index) {

		int ailevalue;
		int elevvalue;
		int throvalue;
		int rudovalue;
		int Leavl;
		int LLeavl;
		int Vertical;
		// All seven values are copied under the activity's lock so one frame never mixes values
		// from before and after a UI update.
		synchronized (mContext.lock) {
			ailevalue = mContext.getRudderAilevalue();
			elevvalue = mContext.getRudderElevvalue();
			throvalue = mContext.getRudderThrovalue();
			rudovalue = mContext.getRudderRudovalue();
			Leavl = mContext.getRudderLeavl();
			LLeavl = mContext.getRudderLLeavl();
			Vertical = mContext.getRudderVertical();
		}

		// After 10 cycles (about 500 ms) bit 0 is cleared with 0xfe, which also drops bits above
		// 7: 0x03 becomes 0x02 and 0x101 becomes 0.
		if ((flagvalue & 1) == 1) {

			timer_num++;
			if (timer_num >= 10) {
				timer_num = 0;
				flagvalue = flagvalue & 0xfe;
				if (sllor_flag == false)
					sllor_flag = true;
				second_num = 0;
			}
		}

		// Every cycle posts one message, which is what advances second_num while sllor_flag is
		// set.
		Message message = Message.obtain();
		message.arg1 = 0;
		messageHandler.sendMessage(message);

		// Stick values 1 or 255 mark a full deflection; with 360-turn mode off such a frame is
		// dropped unsent, and once one is packed the handler turns the mode off again.
		if ((ConfigureParameter.APP == "GX_WIFIUFO")
				&& ((mWiFiHandler.controlDataFormat == 2)
						|| (mWiFiHandler.controlDataFormat == 0))) {
			// 打包遥杆数据
			if (((ailevalue == 1) || (ailevalue == 255) || (elevvalue == 1) || (elevvalue == 255))
					&& (mContext.getTurnaround360Enable() == false)) {
				return;
			}
			SBuf = ControlDataFormatUtil.format6699GM(ailevalue, elevvalue,
					throvalue, rudovalue, flagvalue,
					mContext.getTurnaround360Enable());
			if ((ailevalue == 1) || (ailevalue == 255) || (elevvalue == 1)
					|| (elevvalue == 255)) {
				setTurnaround360EnableHandler.sendMessage(Message.obtain());
			}
		} else if ((ConfigureParameter.APP == "GD_WIFIUFO")
				&& ((mWiFiHandler.controlDataFormat == 2)
						|| (mWiFiHandler.controlDataFormat == 0))) {
			// 打包遥杆数据
			if (((ailevalue == 1) || (ailevalue == 255) || (elevvalue == 1) || (elevvalue == 255))
					&& (mContext.getTurnaround360Enable() == false)) {
				return;
			}
			boolean turnground = mContext.getTurnaround360Enable();
			boolean takephoto = mContext.getTakePhotoFlag();
			boolean recording = mContext.getRecordingFlag();
			SBuf = ControlDataFormatUtil
					.formatCC33GD(ailevalue, elevvalue, throvalue, rudovalue,
							Leavl, LLeavl, Vertical, turnground, takephoto,
							recording);

			if ((ailevalue == 1) || (ailevalue == 255) || (elevvalue == 1)
					|| (elevvalue == 255)) {
				setTurnaround360EnableHandler.sendMessage(Message.obtain());
			}
			// Cleared right after packing so a photo request appears in a single frame.
			mContext.setTakePhotoFlagDisable();
		} else if (ConfigureParameter.APP == "KY_UFO") {
			SBuf = ControlDataFormatUtil.formatCC33XINXUN(ailevalue,
					elevvalue, throvalue, rudovalue,
					mContext.getADFlag(), mContext.getAKeyToReturnFlag());
		} else if (ConfigureParameter.APP == "FLT_UFO"
				|| ConfigureParameter.APP == "POLAROID_DRONE"
				|| ConfigureParameter.APP == "QUAD_COPTER") {
			// 打包遥杆数据
			SBuf = ControlDataFormatUtil.format6699FLT(ailevalue, elevvalue,
					throvalue, rudovalue, flagvalue);
		} else {
			// Apps without their own layout fall through to the generic packer, which chooses a
			// layout from controlDataFormat.
			SBuf = ControlDataFormatUtil.packageControlData(ailevalue,
					elevvalue, throvalue, rudovalue, flagvalue,
					mWiFiHandler.controlDataFormat);
		}
		// 向设备发送控制数据
		mWiFiHandler.sendControlData(SBuf);
		byteToHex(SBuf);
	}

	/**
	 * Masks each byte to 0..255 and writes two lower-case hex digits plus a space; {0x66, -1}
	 * gives "66 ff ".
	 */
	public static String byteToHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			String s = Integer.toHexString(buffer[i] & 0xFF);
			if (s.length() == 1) {
				s = '0' + s;
			}
			s = s + " ";
			sb.append(s);
		}
		return sb.toString();
	}
	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (sllor_flag) {
				// The post-increment compares the old count, so sllor_flag clears on the 22nd
				// message, about 1.1 s at one message per 50 ms cycle.
				if ((second_num++) > 20) {
					second_num = 0;
					sllor_flag = false;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class WiFiIconHandler extends Handler {
		public void handleMessage(Message msg) {
			Looper looper = getLooper();
			Log.e("", "Looper: " + looper);
			// arg1 1 shows the Wi-Fi logo and 0 hides it; other values are ignored.
			switch (msg.arg1) {
			case 0:
				mContext.setWiFiLogoVisible(false);
				break;
			case 1:
				mContext.setWiFiLogoVisible(true);
				break;
			}
		}
	}

	/**
	 * Stops the loop, video and socket like a disconnect does, but leaves connectingAvailable and
	 * the icons unchanged.
	 */
	public void Socket_Close() {
		isStop = true;
		if (mWiFiHandler != null) {
			mWiFiHandler.stopVideo(null);
		}
		if (socket != null) {
			if (!socket.isClosed())
				socket.close();
		}
	}

	/**
	 * A pause only skips packing and sending; the thread keeps running.
	 */
	public void setControlPause(boolean flag) {
		isControlPause = flag;
	}

	/**
	 * Static, so it is shared by all instances; set to "" whenever the network is not connected.
	 */
	public static String currentWiFiAP = "";
}
