/*
 * Full-screen help screen that pages through three help images with left and right arrow buttons
 * and shows the installed version name. onCreate picks the image resource ids for the stored
 * language, binds the views in init, then shows page 1. The arrow listeners share key_num as the
 * current page, clamp it to the valid range, toggle arrow visibility and redraw through draw_page.
 * The back button and the back key both finish this screen and open the home activity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.configure.ConfigureParameter;
import com.gx_swift_stream.R;

public class gx_Info_Interface extends Activity
{
	private ImageView back = null;
	private int Width = 0;
	private int Height = 0;
	private ImageView leftkey = null;
	private ImageView rightkey = null;
	private ImageView erweimaImg = null;
	private TextView versionText = null;
	static ImageView ImgView = null;
	/**
	 * Current page, 1-based. The arrow listeners keep it between 1 and the last page. It starts at
	 * 1 to match the draw_page(1) call in onCreate.
	 */
	private int key_num = 1;
	/**
	 * Image ids for pages 1, 2 and 3, chosen by language in switchLanguageDrawable. draw_page
	 * reads them, so they must be set before any page is drawn.
	 */
	private int drawableResId0 = 0, drawableResId1 = 0, drawableResId2 = 0;

	private int languageSwtich;
	private gx_PreferenServer preferenServer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去除应用的标题栏和最上面的状态栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_info);

		preferenServer = new gx_PreferenServer(this);

		// QUAD_COPTER builds ignore the saved language and always show the English help images.
		if (ConfigureParameter.APP != "QUAD_COPTER") {
			languageSwtich = preferenServer.getLanguageSwitch();
		} else {
			// default language
			languageSwtich = preferenServer.ENGLISH;
		}
		// Must run before draw_page(1), otherwise the page ids are still 0.
		switchLanguageDrawable();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		init();

		leftkey.setOnClickListener(new Left_listener());
		rightkey.setOnClickListener(new Right_listener());

		draw_page(1);
	}

	/**
	 * 用于切换界面的语言
	 */
	private void switchLanguageDrawable() {
		// 1: Chinese, 2: French, otherwise default images
		if (languageSwtich == preferenServer.CHINESE) {
			drawableResId0 = R.drawable.help_info0_cn;
			drawableResId1 = R.drawable.help_info1_cn;
			drawableResId2 = R.drawable.help_info2_cn;
		} else if (languageSwtich == preferenServer.FRENCH) {
			drawableResId0 = R.drawable.help_info0_fre;
			drawableResId1 = R.drawable.help_info1_fre;
			drawableResId2 = R.drawable.help_info2_fre;
		}
		else {
			drawableResId0 = R.drawable.help_info0;
			drawableResId1 = R.drawable.help_info1;
			drawableResId2 = R.drawable.help_info2;
		}
	}

	private void init()
	{
		ImgView = (ImageView) findViewById(R.id.info_bg_id);
		back = (ImageView) findViewById(R.id.info_back);
		back.setOnClickListener(new ClickListener());

		leftkey = (ImageView) findViewById(R.id.left_move);
		rightkey = (ImageView) findViewById(R.id.right_move);
		erweimaImg = (ImageView) findViewById(R.id.erweima_img);
		versionText = (TextView) findViewById(R.id.version_textview);

		// These builds show trim-style arrow images instead of the ones set in the layout.
		if ((ConfigureParameter.APP == "PNJ_DRONE")||(ConfigureParameter.APP == "PNJ_FLY") ||(ConfigureParameter.APP == "GD_WIFIUFO"))
		{
			leftkey.setImageResource(R.drawable.help_trim_left);
			rightkey.setImageResource(R.drawable.help_trim_right);
		}

		PackageManager packageManager = this.getPackageManager();
            
	    // getPackageName()是你当前类的包名，0代表是获取版本信息
	    PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		 
	    String versionName = packInfo.versionName;
	    versionText.setText("    GX_R"+versionName);
		// Page 1 has nothing to its left, so the left arrow starts hidden.
		if (key_num == 1)
		{
			leftkey.setVisibility(View.INVISIBLE);
		}
	}

	private void draw_page(int id)
	{
		// Any id other than 1 or 2 shows the third image, so the page 3 that Right_listener can
		// reach maps to drawableResId2.
		if (id == 1)
		{
			ImgView.setImageResource(drawableResId0);
		} else if (id == 2)
		{
			ImgView.setImageResource(drawableResId1);
		} 
		else
		{
			ImgView.setImageResource(drawableResId2);
		}
	}

	private void StartIntent(Context context, Class<?> cls)
	{
		// Finishes this screen before opening the target, so it is not left on the back stack
		// behind it.
		this.finish();
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}

	// 监听返回
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// There is no return here, so the key still goes on to the HOME check below and then to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			StartIntent(this, Gx_HomeActivity.class);
		}
		boolean ret = false;
		// HOME ends the whole process rather than only this screen, and the key is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void OnPause()
	{
		super.onPause();
	}

	private class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.info_back:
			{
				StartIntent(gx_Info_Interface.this, Gx_HomeActivity.class);
				break;
			}
			default:
				break;
			}
		}
	}

	private class Left_listener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Example: on page 2 this drops key_num to 1, which meets the clamp, so the left arrow
			// is hidden and page 1 is drawn.
			key_num--;
			if (key_num <= 1)
			{
				key_num = 1;
				leftkey.setVisibility(View.INVISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			} else
			{
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
				// Away from the last page, the version text and erweimaImg are hidden, because
				// only the last page shows them, and only in some builds.
				versionText.setVisibility(View.INVISIBLE);
				erweimaImg.setVisibility(View.INVISIBLE);
			}
			draw_page(key_num);

		}
	}

	private class Right_listener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			key_num++;
			// Page count is 3, or 2 for SM_UFO. Example: with 3 pages, a click on page 2 makes
			// key_num 3, which meets the limit, so the right arrow is hidden.
			int lastPage = 3;
			if (ConfigureParameter.APP == "SM_UFO")
				lastPage = 2;
			if (key_num >= lastPage)
			{
				key_num = lastPage;
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.INVISIBLE);
				// Only these builds show the version text and erweimaImg on the last page.
				if ((ConfigureParameter.APP == "GX_UFO")||(ConfigureParameter.APP == "GX_SD_UFO"))
				{
					versionText.setVisibility(View.VISIBLE);
					erweimaImg.setVisibility(View.VISIBLE);
				}
			} else
			{
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			}
			draw_page(key_num);

		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	private int ReadSharedPreferences()
	{
		// Reads the int stored under "index" in the private "save" preferences file, giving 0 when
		// no value is stored.
		SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
		return sharedPreferences.getInt("index", 0);

	}

}
