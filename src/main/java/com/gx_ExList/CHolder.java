package com.gx_ExList;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

/**
 * One file row of the media lists: its file, whether it is ticked, the CheckBox showing it and
 * whether that box shows (only in delete mode).
 */
public class CHolder {
	public File file;
	public boolean checked = false;
	public CheckBox checkBox;
	public int checkBoxVisibility = View.GONE;
}
