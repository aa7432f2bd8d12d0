/*
 * onCreate reads the hand setting and trims from gx_PreferenServer, wires the two stick views and
 * four buttons, and builds a bellaRex_Manager whose receiver is registered for Wi-Fi state and
 * network state broadcasts. A stick touch maps its position to channel values in lock; the
 * getRudder getters and the flag getters hand these values out. Photo and record act only while
 * manager.connectingAvailable is true. onDestroy unregisters the receiver and closes the manager's
 * socket, so the manager must exist for the whole life of the screen.
 */
package com.milerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellaRex.bellaRex_Manager;
import com.gx_swift_stream.R;

import camera_module.CameraModule;

/**
 * The flight screen: two sticks (mode 2: throttle and rudder on the left, elevator and aileron
 * on the right, swapped by the right-hand setting) whose values bellaRex_Manager sends to the
 * drone, and the photo, record and media buttons.
 */
public class gxSelectUFOActivity extends Activity {
	// The drone camera module's user id and the recording a playback build plays.
	public static int userID = 0;
	public static String playRecFile = null;
	public static int isPlayBack = 0;

	/** bellaRex_Manager reads the stick values under this lock, and the sticks write them under it. */
	public final Object lock = new Object();
	public boolean isActivityForeground = false;
	/** Set by bellaRex_Manager when it could not toast a wrong Wi-Fi while in the background. */
	public boolean hasToast = false;

	private bellaRex_Manager manager = null;
	private RelativeLayout gx_state = null;
	private ImageView lw_ufo_ring = null;
	private ImageView wifiLogo = null;
	private View leftStick = null;
	private Button recordButton = null;
	private int index = 0;
	/**
	 * A value of 1 swaps the sticks; any other value keeps mode 2.
	 */
	private int handFlag = 0;
	/**
	 * The getters read indices 2 to 4, so the stored array needs at least five entries.
	 */
	private int[] trims = null;

	/**
	 * Start values are throttle at the bottom (0) and the other three centred (128).
	 */
	private int throvalue = 0;
	private int rudovalue = 128;
	private int elevvalue = 128;
	private int ailevalue = 128;

	private boolean turnaround360Enable = false;
	private boolean takePhotoFlag = false;
	private boolean recordingFlag = false;
	private boolean adFlag = false;
	private boolean aKeyToReturnFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_ufo);

		gx_PreferenServer preferenServer = new gx_PreferenServer(this);
		handFlag = preferenServer.Get_Hand_Flag();
		trims = preferenServer.Get_Date();
		gx_state = (RelativeLayout) findViewById(R.id.gx_state);
		lw_ufo_ring = (ImageView) findViewById(R.id.lw_ufo_ring);
		wifiLogo = (ImageView) findViewById(R.id.wifi_logo);
		leftStick = findViewById(R.id.left_stick);
		leftStick.setOnTouchListener(stickListener);
		findViewById(R.id.right_stick).setOnTouchListener(stickListener);
		recordButton = (Button) findViewById(R.id.record_button);
		recordButton.setOnClickListener(buttonListener);
		findViewById(R.id.ufo_back).setOnClickListener(buttonListener);
		findViewById(R.id.photo_button).setOnClickListener(buttonListener);
		findViewById(R.id.media_button).setOnClickListener(buttonListener);

		// The manager is made before registerReceiver because the receiver is one of its fields.
		manager = new bellaRex_Manager(this, gx_state, index, lw_ufo_ring);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(manager.lw_wifi_boardcast, filter);
	}

	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener stickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The throttle stick is the left one, or the right one with the right-hand setting.
			boolean throttleStick = (v == leftStick) == (handFlag != 1);
			// The fraction is clamped to 0..1, so a finger dragged past the edge gives the edge
			// value; x 180 on a 240 wide stick gives 0.75.
			float x = Math.max(0f, Math.min(1f, event.getX() / v.getWidth()));
			// Inverted so the top edge gives 1; y 60 on a 240 high stick gives up = 0.75.
			float up = 1f - Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
			boolean released = event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL;
			synchronized (lock) {
				if (throttleStick) {
					// The throttle stays where it is released; the rudder springs back.
					throvalue = Math.round(up * 255);
					rudovalue = released ? 128 : 1 + Math.round(x * 254);
				} else {
					// up 0.25 gives elevator 1 + round(63.5) = 65; the aileron works the same way
					// from x.
					elevvalue = released ? 128 : 1 + Math.round(up * 254);
					ailevalue = released ? 128 : 1 + Math.round(x * 254);
				}
			}
			// Consuming the down event makes the view receive the later move and up events of the
			// same gesture.
			return true;
		}
	};

	private OnClickListener buttonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ufo_back:
				StartIntent(gxSelectUFOActivity.this, Gx_HomeActivity.class);
				break;
			case R.id.media_button:
				StartIntent(gxSelectUFOActivity.this, gx_Select_ListActivity.class);
				break;
			case R.id.photo_button:
				// Without the drone's Wi-Fi the no-Wi-Fi sign is what the user sees.
				if (manager.connectingAvailable) {
					// The flag stays true until setTakePhotoFlagDisable is called.
					takePhotoFlag = true;
					manager.Lw_Take_Photo();
				}
				break;
			case R.id.record_button:
				if (manager.connectingAvailable) {
					// recordingFlag is the state before this tap, and the button text names the
					// next action.
					if (recordingFlag) {
						manager.Lw_Recording_Stop();
						recordButton.setText(R.string.record_string);
					} else {
						manager.Lw_Recording();
						recordButton.setText(R.string.stop_string);
					}
					// Flipped only while connected, so taps without the drone change neither the
					// flag nor the text.
					recordingFlag = !recordingFlag;
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		isActivityForeground = true;
		// A toast missed in the background is shown once on return, then cleared.
		if (hasToast) {
			hasToast = false;
			Toast.makeText(this, getString(R.string.connect_wrong_wifi), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityForeground = false;
	}

	@Override
	protected void onDestroy() {
		// Unregistering before closing the socket keeps a late broadcast from reaching a manager
		// whose socket is closed.
		unregisterReceiver(manager.lw_wifi_boardcast);
		manager.Socket_Close();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StartIntent(this, Gx_HomeActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes this screen before starting the next, as the other screens do.
	 */
	private void StartIntent(Context context, Class<?> cls) {
		finish();
		startActivity(new Intent(context, cls));
	}

	public void setWiFiLogoVisible(boolean visible) {
		wifiLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getRudderThrovalue() {
		return throvalue;
	}

	public int getRudderRudovalue() {
		return rudovalue;
	}

	public int getRudderElevvalue() {
		return elevvalue;
	}

	public int getRudderAilevalue() {
		return ailevalue;
	}

	public int getRudderVertical() {
		// The trims array is read by index here and below: 2, 3 and 4.
		return trims[2];
	}

	public int getRudderLeavl() {
		return trims[3];
	}

	public int getRudderLLeavl() {
		return trims[4];
	}

	public boolean getTurnaround360Enable() {
		return turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean enable) {
		turnaround360Enable = enable;
	}

	public boolean getTakePhotoFlag() {
		return takePhotoFlag;
	}

	public void setTakePhotoFlagDisable() {
		takePhotoFlag = false;
	}

	public boolean getRecordingFlag() {
		return recordingFlag;
	}

	public boolean getADFlag() {
		return adFlag;
	}

	public boolean getAKeyToReturnFlag() {
		return aKeyToReturnFlag;
	}

	// The drone camera module's own calls, handed on to it.
	public static void apiInit() {
		// The static wrappers below take the user id as a parameter; this stores the one init
		// returns.
		userID = CameraModule.init();
	}

	public static String getMACAddress(int userID) {
		return CameraModule.getMACAddress(userID);
	}

	public static boolean setWifiSSID(int userID, String ssid) {
		return CameraModule.setWifiSSID(userID, ssid);
	}

	public static void setChannel(int userID, int channel) {
		CameraModule.setChannel(userID, channel);
	}

	public static void sendSerial(byte[] data, int length) {
		CameraModule.sendSerial(data, length);
	}

	public static void startCameraLed(int userID) {
		CameraModule.startCameraLed(userID);
	}

	public static void startVideoLed(int userID) {
		CameraModule.startVideoLed(userID);
	}

	public static void stopVideoLed(int userID) {
		CameraModule.stopVideoLed(userID);
	}
}
