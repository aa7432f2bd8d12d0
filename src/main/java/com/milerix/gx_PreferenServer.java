/*
 * Reads and writes small integer settings through Android SharedPreferences, opening a named
 * private preferences file on each call and committing every write synchronously. Save_Date and
 * Get_Date share the "mysave" file and its five keys, and the hand flag uses "replacement". The
 * position factor, throttle switch and language switch each use a file named after their own key
 * constant. Every getter falls back to a fixed default when the key is absent, so reads work
 * before anything was saved. The Context passed to the constructor is the only state, and every
 * method depends on it.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's SharedPreferences. Each group of settings lives in its own preferences file.
 */
public class gx_PreferenServer {
	private Context context = null;

	public gx_PreferenServer(Context context) {
		this.context = context;
	}

	/**
	 * Writes all five keys in one commit, so a caller changing one value must pass the current
	 * values of the other four or they are overwritten; gx_Setting holds copies of all five and
	 * passes them on every save.
	 */
	public void Save_Date(int save, int manual, int v_index, int l_index,
			int ll_index) {
		SharedPreferences preferenServer = context.getSharedPreferences(
				"mysave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferenServer.edit();
		editor.putInt("auto_save", save);
		editor.putInt("manual_rotate", manual);
		editor.putInt("vertical", v_index);
		editor.putInt("level", l_index);
		editor.putInt("left_level", ll_index);
		editor.commit();
	}

	public void Save_Replacement_Date(int Flag) {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				"replacement", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt("Hand_Flag", Flag);
		editor.commit();
	}

	public int Get_Hand_Flag() {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				"replacement", Context.MODE_PRIVATE);
		// Returns 0 when no hand flag has been saved yet.
		return preferencesServer.getInt("Hand_Flag", 0);
	}

	public int[] Get_Date() {
		SharedPreferences preferenServer = context.getSharedPreferences(
				"mysave", Context.MODE_PRIVATE);
		// Array order follows Save_Date's parameters: [0] auto_save defaults to 1, [1]
		// manual_rotate to 0, [2] to [4] to 48. Callers read by position, so the key order here
		// and in Save_Date must stay in step.
		int[] buf = { preferenServer.getInt("auto_save", 1),
				preferenServer.getInt("manual_rotate", 0),
				preferenServer.getInt("vertical", 48),
				preferenServer.getInt("level", 48),
				preferenServer.getInt("left_level", 48) };

		return buf;
	}
	
	//Save Factor
	public final String POSITION_PERCENTAGE = "POSITION_PERCENTAGE";
	public void savePositionControlPercentageFactor (int factor) {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				POSITION_PERCENTAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt(POSITION_PERCENTAGE, factor);
		editor.commit();
	}
	
	//Read Factor
	public int getPositionControlPercentageFactor () {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				POSITION_PERCENTAGE, Context.MODE_PRIVATE);
		// The factor defaults to 2 when never saved.
		return preferencesServer.getInt(POSITION_PERCENTAGE, 2);
	}
	
	//Save Switch
	public final String THROTTLE_BUTTON_SWITCH = "THROTTLE_BUTTON_SWITCH";
	public void saveThrottleButtonSwitch (int factor) {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt(THROTTLE_BUTTON_SWITCH, factor);
		editor.commit();
	}
	
	//Read Switch
	public int getThrottleButtonSwitch () {
		SharedPreferences preferencesServer = context.getSharedPreferences(
				THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
		return preferencesServer.getInt(THROTTLE_BUTTON_SWITCH, 0);
	}
   
	/**语言开关*/
	//Save Language
	public final String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";
	public void saveLanguageSwitch(int languageSwitch){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(LANGUAGE_SWITCH, languageSwitch);
		editor.commit();
	}
	
	//Get Language Switch
	public int getLanguageSwitch(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
		// Defaults to 0, which equals ENGLISH below, so an unset language reads as English.
		return sharedPreferences.getInt(LANGUAGE_SWITCH, 0);
	}
	
	//LANGUAGE
	public final int ENGLISH = 0;
	/**
	 * Instance constants for the codes stored by saveLanguageSwitch; callers compare
	 * getLanguageSwitch's result against them through a gx_PreferenServer object.
	 */
	public final int CHINESE = 1;
	public final int FRENCH = 2;
	
}
