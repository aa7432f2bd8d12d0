/*
 * Home screen of the app, with its layout and navigation chosen by the ConfigureParameter.APP
 * setting. onCreate loads the layout, then init wires image buttons to launch the settings, info
 * or UFO-selection activities. For some apps the buttons are hidden, and homeOnTouchListener maps
 * taps on fixed screen regions to the same destinations instead. Every launch goes through
 * StartIntent, which finishes this activity first. It also turns Wi-Fi on if it is off, and uses
 * the accelerometer to switch between landscape and reverse landscape when the stored sensor flag
 * is odd.
 */
package com.milerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.configure.ConfigureParameter;
import com.gx_swift_stream.R;

import java.util.ArrayList;
import java.util.List;

public class Gx_HomeActivity extends Activity implements SensorEventListener{
  
	private ImageView pb;
	private ImageView gx_play_id = null;
	private ImageView gx_help_id = null;
	
	private ImageView gx_review_id = null;
	private ImageView gx_updata_id = null;
	private ImageView gx_game_id = null;
	private ImageView gx_user_id = null;
	
	private SensorManager sensormanager = null; 
	private ImageView gx_info_id = null;
	
	private ImageView gx_gif_id = null;
	
	/**
	 * Created only for KY_UFO, where it lays out the six buttons held in list.
	 */
	private Zoom zoom = null;
	private ViewGroup home = null;
	
	/**
	 * Filled only for KY_UFO, in the order Zoom is repainted by index 0 to 5.
	 */
	List<ImageView> list = new ArrayList<ImageView>();
	
	private int i = 1;
	/**
	 * Screen size in pixels, set in onCreate before init so Zoom and the touch regions scale to
	 * the real display.
	 */
	private int Width;
	private int Height;
	private WifiManager wifi = null;
	
	
	/**
	 * Values loaded from gx_PreferenServer; only index 1 is read here, as the sensor flag.
	 */
	private int[] buf = new int[10];
	private gx_PreferenServer preferenServer = null;
	/**
	 * Odd values enable accelerometer-driven orientation changes in onSensorChanged.
	 */
	private int Flag_Sensor = 0;
	private boolean isStop = false;

	/**
	 * Replaced in init by the background of the progress image, so the start and stop helpers
	 * drive that drawable.
	 */
	private AnimationDrawable animDown = new AnimationDrawable();
	/**
	 * Created on the UI thread when the activity is built, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	
	private ViewGroup homeRelativeLayout = null; 
	
	/**
	 * Tap band and column edges for the SKYLINE layout, computed once by initCoordinate.
	 */
	private int minHeight;
	private int maxHeight;
	private int helpLeft;
	private int helpRight;
	private int settingLeft;
	private int settingRight;
	private int playLeft;
	private int playRight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏显示
		// The layout must be set before init, which looks up ids such as home, start_view,
		// help_view, setting_view and ProgressBar01 in it; a layout missing one would make init
		// fail.
		if(ConfigureParameter.APP == "LS_UFO") setContentView(R.layout.main_new_button);
		else if(ConfigureParameter.APP == "GX_WIFIUFO") setContentView(R.layout.main_gm);
		else if(ConfigureParameter.APP == "KY_UFO") setContentView(R.layout.main_window);
		else if(ConfigureParameter.APP == "FLT_UFO") setContentView(R.layout.main_flt);
		else if(ConfigureParameter.APP == "SM_UFO") setContentView(R.layout.main_sm);
		else if(ConfigureParameter.APP == "PNJ_DRONE") setContentView(R.layout.main_pnj);
		else if(ConfigureParameter.APP == "PNJ_FLY") setContentView(R.layout.main_pnj);
		else if(ConfigureParameter.APP == "HX_UFO") setContentView(R.layout.main_new_button_hx);//显示main_new_button_hx.xml
		else if(ConfigureParameter.APP == "SJ_RC") setContentView(R.layout.main_sj);//显示main_sj.xml
		else if(ConfigureParameter.APP == "GD_WIFIUFO") setContentView(R.layout.main_gd);//显示main_gd.xml
		else if(ConfigureParameter.APP == "QUAD_COPTER")  setContentView(R.layout.main_quad_copter);
		else setContentView(R.layout.main);//否则显示main.xml
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		
		// init runs after Width and Height are set, because the KY_UFO branch passes them to Zoom.
		init();
		initCoordinate();
	
		preferenServer = new gx_PreferenServer(this);
		buf = preferenServer.Get_Date();
		// Orientation tracking is enabled only when this stored value is odd, as tested in
		// onSensorChanged.
		Flag_Sensor = buf[1];
		Init_Sensor();
		
		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is only switched on, never off, when this screen opens.
		if(!wifi.isWifiEnabled())
		{
			wifi.setWifiEnabled(true);	
		}
		
		homeRelativeLayout = (ViewGroup)findViewById(R.id.home);
		homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
	}
	
	/**
	 * Scales a reference layout of 854 by 480 to the display. For example, on a display 1708 wide,
	 * helpLeft is 400*1708/854 = 800 and helpRight is 1120. The help, setting and play columns
	 * share edges and run to the right screen border.
	 */
	private void initCoordinate(){
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int displayWidth = dm.widthPixels;  
        int displayHeight = dm.heightPixels;
        
        minHeight = 390 * displayHeight / 480;
        maxHeight = 450 * displayHeight / 480;
        
        helpLeft = 400 * displayWidth / 854;
        helpRight = 560 * displayWidth / 854;
        
        settingLeft = helpRight;
        settingRight = 700 * displayWidth / 854;
        
        playLeft = settingRight;
        playRight = displayWidth;
	}
	
	
	/**
	 * The worker thread only posts to the UI handler, so the drawable is touched on the UI thread.
	 * A running animation is stopped first so it restarts from the beginning, then it is set to
	 * loop.
	 */
	private	void starAnim_Lalian()
	{
		new Thread(){
		public void run(){
			super.run();
			handler.post(new Runnable() {
				public void run() {
                    if(animDown.isRunning())
                    {
                    	animDown.stop();  
                    }
                   animDown.start();  
                   animDown.setOneShot(false);   
              	}
        	});
			}
		}.start();
	}
	 
	/**
	 * Stops the looping animation on the UI thread and clears any view animation on the progress
	 * image.
	 */
	private	void stopAnim_Lalian()
	{		
		new Thread(){
		public void run(){
			super.run();
		
			handler.post(new Runnable() {
				   public void run() {
				   animDown.stop();   
				   
				   pb.clearAnimation();
				   pb.destroyDrawingCache();
	              	}
	        		});
			}
		}.start();
	}
	
	/**
	 * Registers this activity for accelerometer events at game rate and orientation events at
	 * normal rate. If no accelerometer is listed it returns before orientation is registered.
	 */
	private void Init_Sensor()
	{	
		sensormanager = (SensorManager)getSystemService(SENSOR_SERVICE);
		List<Sensor> plist = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(plist == null || plist.size() == 0) return ;
		for (Sensor sensor : plist)
		sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		plist = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
		if(plist == null || plist.size() == 0) return ;
		for (Sensor sensor : plist)
		sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Binds the three common buttons, adds KY_UFO-only buttons and scaling, then sets the progress
	 * image's visibility and the extra links per app.
	 */
	private void init() {
		homeRelativeLayout = (ViewGroup)findViewById(R.id.home);
		homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
		gx_play_id = (ImageView)findViewById(R.id.start_view);
		gx_help_id = (ImageView)findViewById(R.id.help_view);
		
		gx_user_id = (ImageView)findViewById(R.id.setting_view);
		gx_help_id.setOnClickListener(helpClickListener);
		
		
		gx_play_id.setOnClickListener(playClickListener);
		
		gx_user_id.setOnClickListener(userClickListener);
		
		if(ConfigureParameter.APP == "KY_UFO")
		{
		  gx_review_id = (ImageView)findViewById(R.id.review_ufo_id);
		  gx_updata_id = (ImageView)findViewById(R.id.updata_ufo_id);
		  gx_game_id = (ImageView)findViewById(R.id.game_ufo_id);
		  gx_review_id.setOnClickListener(reviewClickListener);
		  gx_updata_id.setOnClickListener(updateClickListener);
		  gx_game_id.setOnClickListener(gameClickListener);
		  
		  list.add(gx_play_id);
		  list.add(gx_help_id);
		  list.add(gx_review_id);
		  list.add(gx_updata_id);
		  list.add(gx_game_id);
		  list.add(gx_user_id);
		  
	      zoom = new Zoom((RelativeLayout)homeRelativeLayout,list,Width,Height);
	      // Repaints indices 0 to 5, one for each of the six views added to list above.
	      for(int i = 0; i < 6; ++i )
		     zoom.Repaint_Main(i);
		}
		pb = (ImageView)findViewById(R.id.ProgressBar01);
		    pb.setBackgroundResource(R.anim.gx_gif);
			animDown = (AnimationDrawable)pb.getBackground();

			// These apps hide the animated progress image. The next group shows it and starts it
			// looping. Any other app leaves it as the layout defines it.
			if(ConfigureParameter.APP == "GX_UFO"   ||
			   ConfigureParameter.APP == "SKYLINE" ||
			   ConfigureParameter.APP == "FLT_UFO" || 
			   ConfigureParameter.APP == "LS_UFO" || 
			   ConfigureParameter.APP == "RASTAR_WIFIUFO" || 
			   ConfigureParameter.APP == "GX_WIFIUFO" || 
			   ConfigureParameter.APP == "KY_UFO" || 
			   ConfigureParameter.APP == "SM_UFO" || 
			   ConfigureParameter.APP == "GD_WIFIUFO" || 
			   ConfigureParameter.APP == "RC_LEADING" ||
			   ConfigureParameter.APP == "PNJ_DRONE" || 
			   ConfigureParameter.APP == "PNJ_FLY" || 
			   ConfigureParameter.APP == "HX_UFO"  ||
			   ConfigureParameter.APP == "SWIFT_STREAM" ||    
			   ConfigureParameter.APP == "QUAD_COPTER" ||
			   ConfigureParameter.APP == "GX_SD_UFO" ||
			   ConfigureParameter.APP == "POLAROID_DRONE" ||
			   ConfigureParameter.APP == "SJ_RC"){
				pb.setVisibility(View.GONE);
			}
			else if(ConfigureParameter.APP == "CX_WiFiUFO" || 
					ConfigureParameter.APP == "SPYFORCE1" || 
					ConfigureParameter.APP == "SMARTFLY" ||
					ConfigureParameter.APP == "REVELL_X_SPY" )
			{
				pb.setVisibility(View.VISIBLE);
				starAnim_Lalian();
			}
			// These apps navigate through the tap regions in homeOnTouchListener, so their image
			// buttons are hidden.
			if(ConfigureParameter.APP == "SKYLINE"  || ConfigureParameter.APP == "RASTAR_WIFIUFO" || ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "SWIFT_STREAM"){
				gx_help_id.setVisibility(View.GONE);
				gx_play_id.setVisibility(View.GONE);
				gx_user_id.setVisibility(View.GONE);
			}
			
			if(ConfigureParameter.APP == "SM_UFO"){
				ImageView mShopLinkImageView = (ImageView)findViewById(R.id.shop_link);
				mShopLinkImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a shop web page in whatever app handles ACTION_VIEW for the URI.
						Uri uri = Uri.parse("https://shop.example/Quadrocopter-Video-Next-Ersatzteile/"); 
						Intent it = new Intent(Intent.ACTION_VIEW, uri); 
						startActivity(it); 
					}
				});
			}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener homeOnTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			 if(event.getAction() == MotionEvent.ACTION_UP) {
				 if(ConfigureParameter.APP == "RASTAR_WIFIUFO"){
					 // Bottom band from 370/480 of the height. On an 854 by 480 screen, a tap at
					 // (50, 400) is left of 95 and opens settings, and a tap at (150, 400) opens
					 // info.
					 if(x<=Width*95/854&&y>=Height*370/480){  //NO1
							StartIntent(Gx_HomeActivity.this, gx_Setting.class); 
						}else if(x>Width*95/854&&x<=Width*200/854&&y>=Height*370/480){//NO2
							StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);
						}else if(x>=Width*500/854&&y>=Height*370/480){  //NO3
							StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
						}

				 }else if(ConfigureParameter.APP == "SKYLINE"){
					 // Bounds are strict, so a tap exactly on a shared edge such as helpRight
					 // matches no column.
					 if(y>minHeight&&y<maxHeight){
						 if(x>helpLeft&&x<helpRight){
							 StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);
						 }else if(x>settingLeft&&x<settingRight){
							 StartIntent(Gx_HomeActivity.this, gx_Setting.class);
						 }else if(x>playLeft&&x<playRight){
							 StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
						 }
					 }
				 }else if(ConfigureParameter.APP == "SJ_RC"){
					 // Any tap anywhere on the screen opens UFO selection.
					 StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
				 }
				 else if(ConfigureParameter.APP == "SWIFT_STREAM"){
					 // Scaled from a 1920 by 1080 reference. On that size, a tap at (500, 900) is
					 // in the band and between 300 and 700, so it opens info. A tap at (1000, 900)
					 // opens settings.
					 int startTop = 800 * Height / 1080;
					 int startBottom = 1000 * Height / 1080;
					 int startLeft = 300 * Width / 1920;
					 int startRight = 700 * Width / 1920;

					 int controlLeft = 1250 * Width / 1920;
					 int controlRight = 1650 * Width / 1920;
					 
					 if(y>startTop&&y<startBottom){
						 if(x>startLeft&&x<startRight){
							 StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);
						 }else if(x>startRight&&x<controlLeft){
							 StartIntent(Gx_HomeActivity.this, gx_Setting.class);
						 }else if(x>controlLeft&&x<controlRight){
							 StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
						 }
					 }
				 }
				else if(ConfigureParameter.APP == "POLAROID_DRONE"){
					int startLeft = 650 * Width / 1920;
					int startRight = 1250 * Width / 1920;
					int sTop = 450 * Height / 1080;
					int sBottom = 600 * Height / 1080;
					
					int hTop = 600 * Height / 1080;
					int hBottom = 750 * Height / 1080;
					
					int pTop = 750 * Height / 1080;
					int pBottom = 900 * Height / 1080;
					
					// The three vertical bands do not overlap, so at most one of these launches
					// happens for a tap.
					if(x>startLeft&&x<startRight){
						if(y>sTop&&y<sBottom)   StartIntent(Gx_HomeActivity.this, gx_Setting.class);
						if(y>hTop&&y<hBottom) StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);
						if(y>pTop&&y<pBottom) StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
					}
				}		 
			 }
			return true;
		}
	};
	
	
	private OnClickListener playClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);		
		}	
	};
	
	private OnClickListener helpClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);	
		}	
	};
	
	private OnClickListener userClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			StartIntent(Gx_HomeActivity.this, gx_Setting.class);
		}	
	};
	
	private OnClickListener updateClickListener = new OnClickListener(){
		public void onClick(View v){
			Prompt_Message();
		}	
	};
	
	private OnClickListener gameClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {

			Prompt_Message();			
		}
		
	};
	
	private OnClickListener reviewClickListener = new OnClickListener(){
		
		public void onClick(View v)
		{
			
			WriteSharedPreferences(2);
			StartIntent(Gx_HomeActivity.this, gx_Select_ListActivity.class);
		}
		
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Finishes this screen before starting the target, so it is not left on the back stack.
	 */
	private void StartIntent(Context context, Class<?> cls)
	{
		finish();
		Intent intent = new Intent(context, cls);
	    startActivity(intent);
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the caller goes on to start the
	 * next activity.
	 */
	private void WriteSharedPreferences(int buf) {// 存储数据
		SharedPreferences user = getSharedPreferences("save", MODE_PRIVATE);
		Editor edit = user.edit();
		edit.putInt("index", buf);
		edit.commit();
	}

	private int ReadSharedPreferences() {// 读取数据
		SharedPreferences user = getSharedPreferences("save", MODE_PRIVATE);
		// Returns 0 if index has never been written.
		return user.getInt("index", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home or Back finishes the activity and then kills the whole process.
		if (keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * 传感器管理
	 */
	public void onSensorChanged(SensorEvent event) {
		
		// Only accelerometer events are handled, and orientation sensor events are ignored. An x
		// reading above 5 requests landscape; for example 7.2 gives landscape. A reading below -5
		// requests reverse landscape. Readings from -5 to 5 leave the orientation unchanged.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			if(Flag_Sensor % 2 == 1){	
			if (event.values[0] > 5) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (event.values[0] < -5) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			}
			break;
		}
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes this listener from every sensor registered in Init_Sensor.
		sensormanager.unregisterListener(this);
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Shows a dialog with centered "Coming soon !" text and an OK button that only dismisses it.
	 * The update and game buttons use it.
	 */
	private void Prompt_Message()
	{
		LinearLayout ll = new LinearLayout(this);
	   	TextView tv = new TextView(this);
	   	tv.setText("Coming soon !");
	   	tv.setTextSize(20);
	   	LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	   	ll.addView(tv, pm);
	   	ll.setGravity(Gravity.CENTER);
	   	Builder alertBuilder = new AlertDialog.Builder(this);
	   	alertBuilder.setView(ll).
	   		setNeutralButton("OK",
	   				new DialogInterface.OnClickListener() {
	   				public void onClick(DialogInterface dialog, int which) {
	   					dialog.dismiss();
	   					}
	   					});
	   	alertBuilder.show();
	}
}
