/*
 * Full-screen menu with three image buttons: photo list, media list and back. onCreate reads the
 * display width before init() so that init can give the two list buttons width-based margins. It
 * then attaches a click listener to each button and reads a stored index. Every navigation goes
 * through StartIntent, which finishes this activity and starts the target. The back button and the
 * hardware back key both open the home screen when the "save" file's index is 2, and the UFO
 * selection screen otherwise.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.configure.ConfigureParameter;
import com.gx_swift_stream.R;

public class gx_Select_ListActivity extends Activity {
	private ImageView lw_list_back = null;
	private ImageView lw_list_photo = null;
	private ImageView lw_list_media = null;
	private int index = 0;
	private int Width = 0;
	private int Height =0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_list);
		if (ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "PNJ_FLY") {
			getWindow().setBackgroundDrawableResource(R.drawable.list_select_background);// set the background
		}
		
		// Width must be read before init(), whose margins are fractions of it; with Width still 0
		// both buttons would get zero margins.
		DisplayMetrics dm = getResources().getDisplayMetrics();
    	Width = dm.widthPixels;
    	Height = dm.heightPixels;
		
		init();
		Lw_List_Listener();
		index = ReadSharedPreferences();
		
	}
	
	//init imageView
	private void init () {
		lw_list_back = (ImageView)findViewById(R.id.lw_list_back);
		//Scaling
		lw_list_photo = (ImageView)findViewById(R.id.lw_list_photo);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)lw_list_photo.getLayoutParams();
		// Example at 1280 px width: left 1280*2/10 = 256 and right 1280*6/11 = 698 after integer
		// division; the media button below gets the same two margins swapped.
		lp.setMargins(Width*2/10, 0, Width*6/11, 0);
		lw_list_photo.setLayoutParams(lp);
		
		lw_list_media = (ImageView)findViewById(R.id.lw_list_media);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)lw_list_media.getLayoutParams();
		lp1.setMargins(Width*6/11, 0, Width*2/10, 0);//left/top/right/bottom
		lw_list_media.setLayoutParams(lp1);
	}
	
	//set the listener
	private void Lw_List_Listener () {
		// Each view gets its own List_Listener instance, and all of them dispatch by view id.
		lw_list_back.setOnClickListener(new List_Listener());
		lw_list_photo.setOnClickListener(new List_Listener());
		lw_list_media.setOnClickListener(new List_Listener());
	}
	
	//Start new Activity
	private void Lw_List_Back () {
		// The index comes from the "save" file, not from the value read into index in onCreate.
		if (ReadSaveIndex() ==2) {
			StartIntent(this, Gx_HomeActivity.class);
		}else {
			StartIntent(this, gxSelectUFOActivity.class);
		}
	}
	
	//Start new Activity
	private void Lw_List_Media () {
		StartIntent(this, gx_List_MediaActivity.class);
	}
	
	//Start new Activity
	private void Lw_List_Photo () {
		StartIntent(this, gx_List_PhotoActivity.class);
	}
	
	/**
	 * The back key navigates and then still passes the event to super, so the default back
	 * handling runs too; other keys go straight to super.
	 */
	public boolean onKeyDown(int keyCode , KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (ReadSaveIndex() ==2) {
				StartIntent(this, Gx_HomeActivity.class);
			}else {
				StartIntent(this, gxSelectUFOActivity.class);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class List_Listener implements View.OnClickListener {
		public void onClick(View view) {
			// Ids not listed here fall through with no action.
			switch (view.getId()) {
			case R.id.lw_list_media:
				Lw_List_Media();
				break;
			case R.id.lw_list_photo:
				Lw_List_Photo();
				break;
			case R.id.lw_list_back:
				Lw_List_Back();
				break;
			}
		}
	}
	
	private void StartIntent (Context packageContext, Class<?> cls) {
		// Finishing before starting the target removes this screen from the back stack, so going
		// back from the target does not return here.
		finish();
        Intent intent = new Intent (packageContext, cls);
        startActivity(intent);		
	}
	
	/**
	 * ReadSharedPreferences
	 * @return index
	 */
	
	private int ReadSharedPreferences () {
		// Reads "index" from "gx_car_toy", not from the "save" file used by
		// ReadSaveIndex. Returns -1 when nothing is stored.
		return getSharedPreferences("gx_car_toy", MODE_PRIVATE).getInt("index", -1);
	}
	
	/**
	 * Defaults to 0 when nothing is stored, so with no saved index back goes to
	 * gxSelectUFOActivity.
	 */
	private int ReadSaveIndex () {
		return getSharedPreferences("save", MODE_PRIVATE).getInt("index", 0);
	}
	
}
