/*
 * Settings screen with toggles for auto save, manual rotate and hand mode, a parameter reset
 * dialog and, for some APP values, a language toggle that relabels the screen. onCreate picks a
 * layout by ConfigureParameter.APP. It loads the saved language, the five "mysave" values and the
 * hand flag through gx_PreferenServer. Then init() binds the views and sets the icons from those
 * values, and only after that are the listeners attached. Each toggle updates a field, swaps the
 * icon between open_icon and close_icon and writes straight back to storage. Back, by button or
 * key, finishes this screen and opens Gx_HomeActivity.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.configure.ConfigureParameter;
import com.gx_swift_stream.R;

public class gx_Setting extends Activity{
	private TextView languageText = null;
	private TextView languageSettingText = null;
	private TextView flightAttiudeParametersText = null; 
	private TextView autoSaveText = null;
	private TextView lw_clean_parameter = null;
	private TextView interfaceSettingText = null;
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;
	
	private ImageView lw_setting_back = null;
	private ImageView lw_auto_saveImge = null;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null;
	
	/**
	 * Toggle counters whose parity is the state, odd showing open_icon; each tap increments and
	 * the raw count is stored, so saved values can grow past 1.
	 */
	private int autoSaveCount = 0;
	private int rotateCount = 0;
	/**
	 * Copies of the vertical, level and left_level values; they change here only on reset but must
	 * be passed back on every Save_Date, which rewrites all five keys.
	 */
	private int V_index = 0;
	private int L_index = 0;
	private int LL_index = 0;
	private int[] buf = new int[6];
	/**
	 * hand_flag is the stored 0/1 hand mode; hand_count is the counter whose parity produces it.
	 */
	private int hand_flag = 0;
	private int hand_count = 0;
	
	private gx_PreferenServer preferenServer;
	/**
	 * Holds one of the ENGLISH, CHINESE or FRENCH codes; it is updated and saved by the language
	 * toggles.
	 */
	private int languageSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Chooses the layout by ConfigureParameter.APP: the five-name group uses gx_setting,
        // PNJ_DRONE and PNJ_FLY share gx_setting_pnj, and anything else gets gx_setting2. Every
        // view that init() looks up must exist in whichever layout is chosen.
        if (ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "QUAD_COPTER" 
        		||	ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "KY_UFO")
        {
        	setContentView(R.layout.gx_setting);
        }else if(ConfigureParameter.APP == "PNJ_DRONE")
        {
        	setContentView(R.layout.gx_setting_pnj);
        }else if(ConfigureParameter.APP == "PNJ_FLY")
        {
        	setContentView(R.layout.gx_setting_pnj);
        }else{
        	setContentView(R.layout.gx_setting2);
        }
        //读取语言设置
        preferenServer = new gx_PreferenServer(this);
        languageSwitch = preferenServer.getLanguageSwitch();
        
		// These loads must come before init(), which copies buf[0..4] and hand_flag into fields
		// and sets the icons from them.
		buf = preferenServer.Get_Date();
		hand_flag = preferenServer.Get_Hand_Flag();
		init();
		Lw_setting_Listener();
		//设置的文字根据语言设置变更
		if (ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "QUAD_COPTER" 
        		||	ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "KY_UFO")
		{
			// Only this APP group gets language-specific labels, the same group whose language
			// text gets a click listener; the other layouts keep their own text.
			setText();			
		}
	}
	
	private void init () {
		languageText = (TextView) findViewById(R.id.textview);
		languageSettingText = (TextView) findViewById(R.id.language_setting);
		flightAttiudeParametersText = (TextView) findViewById(R.id.textview1);
		autoSaveText = (TextView) findViewById(R.id.auto_save_text);
		interfaceSettingText = (TextView) findViewById(R.id.textview4);
		gravitySensingText = (TextView) findViewById(R.id.gra_sensing_text);
		rightHandText = (TextView) findViewById(R.id.right_hand_text);
		
		lw_setting_back = (ImageView)findViewById(R.id.lw_setting_back);
		lw_auto_saveImge = (ImageView)findViewById(R.id.lw_auto_saveImage);
		lw_clean_parameter = (TextView)findViewById(R.id.lw_clean_parameters);
		lw_manual_image = (ImageView)findViewById(R.id.lw_manual_image);
		lw_replacement_hand = (ImageView)findViewById(R.id.lw_replacement_hand_image);
		
		// Index order follows Get_Date. With nothing saved, autoSaveCount is 1, so auto save shows
		// open, and rotateCount is 0, so rotate shows closed.
		autoSaveCount = buf[0];
		rotateCount = buf[1];
		V_index = buf[2];
		L_index = buf[3];
		LL_index = buf[4];
		// start toggling from the saved hand mode
		hand_count = hand_flag;
		
		// A stored 0 shows close_icon, and any other value shows open_icon.
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		}else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		
		if (autoSaveCount%2 == 1) {
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		}else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		
		if (rotateCount%2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		}else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		
	}
	
	/**设置页面文字按语言切换*/
	private void setText() {
		Resources res = getResources();
		// A languageSwitch value that matches none of the three branches leaves every label as the
		// layout or an earlier call set it.
		if (languageSwitch == preferenServer.CHINESE) {
			languageText.setText(res.getString(R.string.language_text_cn));
			languageSettingText.setText(res.getString(R.string.langeage_setting_text_cn ));
			flightAttiudeParametersText.setText(res.getString(R.string.flight_text_cn ));
			autoSaveText.setText(res.getString(R.string.auto_save_text_cn ));
			interfaceSettingText.setText(res.getString(R.string.interface_setting_text_cn ));
			gravitySensingText.setText(res.getString(R.string.gravity_sensing_text_cn ));
			rightHandText.setText(res.getString(R.string.right_hand_text_cn ));
			lw_clean_parameter.setText(res.getString(R.string.clean_param_text_cn ));
		}else if (languageSwitch == preferenServer.ENGLISH) {
			// Under POLAROID_DRONE the English label uses language_text_en_fre, pairing with the
			// French branch's language_text_fre_en.
			if (ConfigureParameter.APP == "POLAROID_DRONE") {
				languageText.setText(res.getString(R.string.language_text_en_fre));
			}else {
				languageText.setText(res.getString(R.string.language_text_en));
			}
			languageSettingText.setText(res.getString(R.string.langeage_setting_text_en));
			flightAttiudeParametersText.setText(res.getString(R.string.flight_text_en));
			autoSaveText.setText(res.getString(R.string.auto_save_text_en ));
			interfaceSettingText.setText(res.getString(R.string.interface_setting_text_en ));
			gravitySensingText.setText(res.getString(R.string.gravity_sensing_text_en ));
			rightHandText.setText(res.getString(R.string.right_hand_text_en ));
			lw_clean_parameter.setText(res.getString(R.string.clean_param_text_en ));
		}else if (languageSwitch == preferenServer.FRENCH) {
			languageText.setText(res.getString(R.string.language_text_fre_en));
			languageSettingText.setText(res.getString(R.string.langeage_setting_text_fre ));
			flightAttiudeParametersText.setText(res.getString(R.string.flight_text_fre ));
			autoSaveText.setText(res.getString(R.string.auto_save_text_fre ));
			interfaceSettingText.setText(res.getString(R.string.interface_setting_text_fre ));
			gravitySensingText.setText(res.getString(R.string.gravity_sensing_text_fre ));
			rightHandText.setText(res.getString(R.string.right_hand_text_fre ));
			lw_clean_parameter.setText(res.getString(R.string.clean_param_text_fre ));
		}
	}
	
	//set the Listener
	private void Lw_setting_Listener () {
		lw_auto_saveImge.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		// lw_clean_parameter is a TextView, yet it is clickable like the image toggles.
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		//语言开关
		if (ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "QUAD_COPTER" 
        		||	ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "KY_UFO")
		{
			// Only this APP group can reach the language case in Setting_Listener, because no
			// other group attaches a listener to this text.
			languageSettingText.setOnClickListener(new Setting_Listener());
		}
	}
	
	/**
	 *处理点击事件 
	 */
	class Setting_Listener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.lw_setting_back:
				Lw_Setting_Back();
				break;
			case R.id.lw_auto_saveImage:
				Lw_Setting_SaveImage();
				break;
			case R.id.lw_manual_image:
				Lw_Setting_Rotate();
				break;
			case R.id.lw_clean_parameters:
				Lw_Setting_CleanParameters();
				break;
			case R.id.lw_replacement_hand_image:
				Lw_Hand_Replacement();
				break;
			// POLAROID_DRONE toggles between English and French, and every other APP value in the
			// group toggles between English and Chinese.
			case R.id.language_setting://语言设置
				if (ConfigureParameter.APP == "POLAROID_DRONE") {
					languageSwitchFrenchEnglish();
				}else {
					languageSwitchChineseEnglish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	//start new Activity when pushing menu 
	private void Lw_Setting_Back () {
		StartIntent(this, Gx_HomeActivity.class);
	}
	
	//setting clean out
	private void Lw_Setting_CleanParameters () {
		Clean_Dialog();
	}
	
	/**
	 * Example: stored 1 shows open; a tap makes it 2, shows close_icon, and Save_Date stores 2
	 * along with the other four current values.
	 */
	private void Lw_Setting_SaveImage () {
		autoSaveCount++;
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		}else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Date(autoSaveCount, rotateCount, V_index, L_index, LL_index);
	}
	
	/**
	 * Uses the same parity scheme as auto save, this time for the manual rotate setting.
	 */
	private void Lw_Setting_Rotate () {
		rotateCount++;
		if (rotateCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		}else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Date(autoSaveCount, rotateCount, V_index, L_index, LL_index);
	}
	
	//left-handed mode and right-handed mode change
	private void Lw_Hand_Replacement () {
		hand_count++;
		// Example: saved flag 1 makes hand_count start at 1; a tap makes it 2, so hand_flag is 0,
		// close_icon shows and 0 is stored. Only 0 or 1 is ever saved here.
		hand_flag = hand_count % 2;
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		}else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		preferenServer.Save_Replacement_Date(hand_flag);
	}
	
	private void Clean_Dialog () {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("                   Prompt").setMessage("Reset parameters!").
			setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 48 matches Get_Date's defaults for these three keys, so a reset reads the
					// same as never having saved them; both toggle counters are kept.
					V_index = 48;
					L_index = 48;
					LL_index = 48;
					preferenServer.Save_Date(autoSaveCount, rotateCount, V_index, L_index, LL_index);
				}
			}).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel leaves the fields and the stored data unchanged.
					dialog.dismiss();
				}
			});
		alertBuilder.create().show();
	}
	
	/**语言设置切换**/
	private void languageSwitchChineseEnglish(){
		// A value that is neither ENGLISH nor CHINESE, such as FRENCH, is left unchanged; it is
		// still saved and the labels are redrawn.
		if(languageSwitch == preferenServer.ENGLISH){ //original language is English
			languageSwitch = preferenServer.CHINESE;//Switch language to  Chinese
		}else if(languageSwitch == preferenServer.CHINESE){ //original language is Chinese
			languageSwitch = preferenServer.ENGLISH;//Switch language to English
		}
		//save the language switch
		preferenServer.saveLanguageSwitch(languageSwitch);
		//set new language update UI
		setText();
	}
	
	private void languageSwitchFrenchEnglish(){
		// Mirrors the Chinese/English toggle; a stored CHINESE stays as it is but is saved again.
		if(languageSwitch == preferenServer.ENGLISH){ //original language is English
			languageSwitch = preferenServer.FRENCH;//Switch language to French
		}else if(languageSwitch == preferenServer.FRENCH){ //original language is French
			languageSwitch = preferenServer.ENGLISH;//Switch language to English
		}
		//save the language switch
		preferenServer.saveLanguageSwitch(languageSwitch);
		//set new language update UI
		setText();
	}
	
	/**
	 * The back key opens home and still hands the event to super for its default handling.
	 */
	public boolean onKeyDown(int keyCode , KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			StartIntent(this, Gx_HomeActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void StartIntent (Context packageContext, Class<?> cls) {
		// Finishing before the start removes this screen from the back stack.
		finish();
        Intent intent = new Intent (packageContext, cls);
        startActivity(intent);
	}
	
	@Override 
	protected void onStop () {
		// onStop and onRestart only call through to the base class.
		super.onStop();
	}
	
	public void OnPause () {
		super.onPause();
	}
	
	@Override 
	protected void onRestart () {
		super.onRestart();
	}
	
}
