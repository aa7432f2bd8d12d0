/*
 * Lists the media files in one folder on external storage, grouped by their last-modified day, in
 * an ExpandableListView backed by FileAdapter. The parallel lists group (day labels) and child
 * (files per day) are filled by initData and then changed in place by the single-delete and
 * multi-delete paths, which call notifyDataSetChanged afterwards. A selection mode, switched by
 * deleteFlag, shows checkboxes; the count of checked items arrives through a broadcast and drives
 * the delete label or counter. Deleted files are removed from disk and the folder is rescanned by
 * the media scanner. Protected fields set the folder, extension, viewer type and item type, so a
 * subclass can list other media.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.gx_ExList.CHolder;
import com.gx_ExList.FileAdapter;
import com.gx_swift_stream.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class gx_List_MediaActivity extends Activity
{
	ExpandableListView expandList;
	/**
	 * Kept parallel to child: index i here is the day label for the list at child index i, so both
	 * must be added to and removed from together.
	 */
	List<String> group;// 組名稱列表
	List<List<CHolder>> child;// 子名稱列表
	FileAdapter adapter = null;
	Activity activity;
	public static final int MENU_ADD = 1;
	public static final int MENU_DELETE = 2;
	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
	private RelativeLayout topRelativeLayout = null;
	private TextView borderTextView = null;
	private TextView cancleTextView = null;
	private TextView deleteTextView = null;
	private ImageView cancleImageView = null;
	private ImageView deleteImageView = null;
	private TextView selectedAmountTextView = null;
	private int Width = 0;
	private int Height = 0;
	private TextView notice = null;
	/**
	 * True while selection mode is on. In that mode, child clicks toggle checkboxes instead of
	 * opening files, and long-press delete is ignored.
	 */
	private boolean deleteFlag = false;
	/**
	 * Number of checked items. Only the broadcast receiver changes it up or down; it is reset to
	 * zero on leaving selection mode or after a multi-delete.
	 */
	private int checkedAmount = 0;
	private Date DT;
	private gx_PreferenServer preferenceServer = null;
	private int switchLanguage;
	// What gx_List_PhotoActivity lists instead: folder, file extension, viewer type and item type.
	protected String folderName = "/WiFiUFO/UFO_Video/";
	protected String extension = ".avi";
	protected String viewerType = "video/*";
	protected int itemType = 2;
	protected String itemTypeName = "MEDIA_TYPE";
	
	public void initialData()
	{
		group = new ArrayList<String>();

		child = new ArrayList<List<CHolder>>();
	}

	/**
	 * Adds a day label and an empty child list for it. The holder argument is not stored; initData
	 * fills each group later through ChildAdd.
	 */
	public void addInfo(String groupName, CHolder mCHolder)
	{
		group.add(groupName);
		List<CHolder> item = new ArrayList<CHolder>();
		child.add(item);

	}

	/**
	 * Adds the holder only if indexOf finds no equal entry in the list.
	 */
	public void addInfo(CHolder mCHolder, List<CHolder> temp)
	{
		if (temp.indexOf(mCHolder) == -1)
			temp.add(mCHolder);
	}

	/**
	 * Adds a file holder to the list that the adapter returns for this group, through the shared
	 * temp field.
	 */
	private void ChildAdd(int location, CHolder mCHolder)
	{
		temp = adapter.GetTmp(location);
		group.set(location, group.get(location));
		addInfo(mCHolder, temp);
	}

	/**
	 * Removes one child from the adapter's list for the group. If the group becomes empty, its
	 * label and child list are both removed at the same index to keep the parallel lists aligned.
	 * The "No File!" notice appears once nothing is left.
	 */
	private void ChildDelete(int grouplocation, int childlocation)
	{
		temp = adapter.GetTmp(grouplocation);
		group.set(grouplocation, group.get(grouplocation));
		temp.remove(childlocation);
		if (temp.size() == 0)
		{
			group.remove(grouplocation);
			child.remove(grouplocation);
			if (group.size() == 0 && child.size() == 0)
			{
				Toast.makeText(getApplicationContext(), "No File!", 2000)
						.show();
				notice.setVisibility(View.VISIBLE);
			}

		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Scratch reference shared by ChildAdd and ChildDelete; it holds only the list of the group
	 * being edited.
	 */
	List<CHolder> temp;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The SM_UFO variant uses a layout with image buttons and a selected-count view; every
		// other variant uses text buttons.
		if (ConfigureParameter.APP == "SM_UFO")
		{
			setContentView(R.layout.gx_list_media_sm);
		}
		else
		{
			setContentView(R.layout.gx_list_media);
		}			
		preferenceServer = new gx_PreferenServer(this);
		switchLanguage = preferenceServer.getLanguageSwitch();
		activity = this;
		notice = (TextView) this.findViewById(R.id.mnotice);
		expandList = (ExpandableListView) findViewById(R.id.LMedia);
		expandList.setGroupIndicator(null);
		expandList.setOnGroupClickListener(new GroupClicked());
		expandList.setOnChildClickListener(new ChildClicked());
		expandList.setOnItemLongClickListener(new ItemLongClicked());
		// Lists must exist before the adapter is built around them. initView then refills them and
		// installs a new adapter.
		initialData();
		adapter = new FileAdapter(this, group, child, itemType);
		expandList.setAdapter(adapter);
		initView();
		// While every group is still collapsed, the visible item count equals the number of
		// groups, so each group gets expanded.
		int groupCount = expandList.getCount();
		for (int i = 0; i < groupCount; i++)
		{
			expandList.expandGroup(i);
		}
		
		if (ConfigureParameter.APP == "SM_UFO")
		{
			cancleImageView = (ImageView) this.findViewById(R.id.cancle_button);
			deleteImageView = (ImageView) this.findViewById(R.id.delete_button);
			selectedAmountTextView = (TextView) this
					.findViewById(R.id.selected_amount);
			cancleImageView.setOnClickListener(cancleImageClickListener);
			deleteImageView.setOnClickListener(deleteImageClickListener);
		}
		else
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Width = dm.widthPixels;
			Height = dm.heightPixels;
			topRelativeLayout = (RelativeLayout) this.findViewById(R.id.top);
			borderTextView = (TextView) this.findViewById(R.id.border1);
			cancleTextView = (TextView) this.findViewById(R.id.cancle_button);
			deleteTextView = (TextView) this.findViewById(R.id.delete_button);
			cancleTextView.setOnClickListener(cancleOnClickListener);
			deleteTextView.setOnClickListener(deleteOnClickListener);
			// 2 selects the French (Polaroid) strings
			if(switchLanguage == preferenceServer.FRENCH)
			{
				cancleTextView.setText(getString(R.string.back_string_fre_polaroid));
				deleteTextView.setText(getString(R.string.select_string_fre_polaroid));
			}
			else
			{
				cancleTextView.setText(getString(R.string.back_string));
				deleteTextView.setText(getString(R.string.select_string));
			}
			
			// Margins scale with the screen, e.g. 1080 px wide gives 1080/60 = 18 px and 1920 px
			// high gives 1920/100 = 19 px.
			int margin1 = Width / 60;
			int margin2 = Height / 100;
			int textSize = 25;
			RelativeLayout.LayoutParams lp = (LayoutParams) cancleTextView
					.getLayoutParams();
			lp.setMargins(margin1, margin2, 0, margin2);
			cancleTextView.setLayoutParams(lp);
			cancleTextView.setTextSize(textSize);
			lp = (LayoutParams) deleteTextView.getLayoutParams();
			lp.setMargins(0, margin2, margin1, margin2);
			deleteTextView.setLayoutParams(lp);
			deleteTextView.setTextSize(textSize);
		}
		// Boardcast receiver
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
		// Registered for the activity's whole life and unregistered in onDestroy.
		registerReceiver(CheckAmountChangedBoardcastReceiver, mIntentFilter);
	}
	private class ChildClicked implements OnChildClickListener
	{

		/**
		 * In normal mode, opens a readable file or shows a "No right" prompt. In selection mode,
		 * flips both the holder's flag and its checkbox. The checkbox change is what leads to the
		 * count broadcast.
		 */
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			if(!deleteFlag )
			{
				CHolder mCHolder = (CHolder) adapter.getChild(groupPosition, childPosition);
				File file = mCHolder.file;
				if (!file.canRead())
				{
					new AlertDialog.Builder(gx_List_MediaActivity.this).setTitle(
							"Prompt").setMessage("No right")
							.setPositiveButton(android.R.string.ok,
									new OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
										}
									}).show();
				}
				else
				{
					if (file.isDirectory())
						initData(file);
					else
						openFile(file);
				}
			}
			else
			{
				boolean checked = child.get(groupPosition).get(childPosition).checked;
				child.get(groupPosition).get(childPosition).checked = !checked;
				child.get(groupPosition).get(childPosition).checkBox.setChecked(!checked);
			}
			return false;
		}

	}

	private class GroupClicked implements OnGroupClickListener
	{

		/**
		 * Returning true consumes group clicks, so groups stay expanded.
		 */
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id)
		{
			return true;
		}

	}

	private class ItemLongClicked implements AdapterView.OnItemLongClickListener
	{
		/**
		 * Offers single-file deletion only outside selection mode, and only when the adapter
		 * reports a child position other than -1. Always consumes the long press.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			if(!deleteFlag)
			{
				int childlocation = adapter.Lw_Get_Child(view);
				int grouplocation = adapter.Lw_Get_Group(view);
				if (childlocation != -1)
					Delete_Dialog(childlocation, grouplocation);
			}
			return true;
		}
	}

	/**
	 * Positions are captured when the dialog opens. On OK, the holder is read before ChildDelete,
	 * because afterwards that position no longer refers to this file. The file is then deleted and
	 * the folder rescanned.
	 */
	private void Delete_Dialog(final int childlocation, final int grouplocation)
	{
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("Prompt!").setMessage("Delete file ?")
				.setNeutralButton("OK", new OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						CHolder mCHolder = (CHolder) adapter.getChild(
								grouplocation, childlocation);
						File file = mCHolder.file;
						ChildDelete(grouplocation, childlocation);
						file.delete();
						adapter.notifyDataSetChanged();
						updateMediaFile();
					}

				}).setNegativeButton("Cancle", new OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

		});
		AlertDialog ald = alertBuilder.create();
		ald.show();
	}
	
	/**
	 * Deletes every checked file and removes its holder. Iterators are used so that entries can be
	 * removed during the loop.
	 */
	private void removeMutilDialog()
	{
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("Prompt!").setMessage("Delete files ?")
				.setNeutralButton("OK", new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Iterator<List<CHolder>> groupIterator = child.iterator();
						while(groupIterator.hasNext())
						{
							final List<CHolder> temp = groupIterator.next();
							// The index is found before any removal in this group, so it still
							// matches the label at the same position in group.
							final int grouplocation = child.indexOf(temp);
							final Iterator<CHolder> groupChildrenIterator = temp.iterator();
							while (groupChildrenIterator.hasNext())
							{	
								CHolder temp2 = groupChildrenIterator.next();
								if(temp2.checked)
								{
									temp2.file.delete();
									groupChildrenIterator.remove();
								}
							}			
							if(temp.isEmpty())
							{
								group.remove(grouplocation);
								// Removes the emptied child list at the same index as the label
								// just removed, keeping the lists parallel.
								groupIterator.remove();
							}
						}
						if (group.size() == 0 && child.size() == 0)
						{
							Toast.makeText(getApplicationContext(), "No File!", 2000)
									.show();
							notice.setVisibility(View.VISIBLE);
						}
						// All checked holders are gone, so the count is reset and the label
						// refreshed. Selection mode itself stays on.
						checkedAmount = 0;
						adapter.notifyDataSetChanged();
						updateMediaFile();
						setAmountText();
					}

				}).setNegativeButton("Cancle", new OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

		});
		AlertDialog ald = alertBuilder.create();
		ald.show();
	}

	private void updateMediaFile()
	{
    	// Scans the whole folder rather than single files.
    	String[] paths = {getMediaAbsolutePath()};
    	// No MIME types and no completion callback are passed.
    	MediaScannerConnection.scanFile(this, paths, null,null);
	}

	private void initView()
	{
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Folder is the external storage root plus folderName, the same path that
		// getMediaAbsolutePath builds.
		File folder = new File(sdcardDir.getPath() + folderName);
		initData(folder);
	}
	
	private String getMediaAbsolutePath()
	{
		File sdcardDir = Environment.getExternalStorageDirectory();
		File folder = new File(sdcardDir.getPath() + folderName);
		// File normalises the trailing separator, so e.g. "/storage/emulated/0" +
		// "/WiFiUFO/UFO_Video/" becomes "/storage/emulated/0/WiFiUFO/UFO_Video".
		return folder.getPath();
	}
	/**
	 * Starts "su", writes the command and then "exit" to its standard input, and waits for the
	 * process. Returns false only when an exception is thrown; the process exit code is not
	 * checked.
	 */
	public  static boolean RootCommand(String command){  
        Process process = null;  
        DataOutputStream os = null;  
        try{  
            process = Runtime.getRuntime().exec("su");  
            os = new DataOutputStream(process.getOutputStream());  
            os.writeBytes(command + "\n");  
            os.writeBytes("exit\n");  
            os.flush();  
            process.waitFor();  
        } catch (Exception e) {  
            return false;  
        } finally {  
            try {  
                if (os != null) {  
                    os.close();  
                }  
                process.destroy();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return true;  
    }
	/**
	 * Two passes. The first creates one group per distinct last-modified day, in the order files
	 * are returned. A fresh adapter is installed. The second pass puts each file into the group
	 * whose label equals its day. Existing entries in group and child are not cleared here.
	 */
	private void initData(File folder)
	{
		// The three listed variants show only .h264 files and all others only the list's
		// extension. The extension check ignores case.
		FileFilter filter = new FileFilter()
		{

			public boolean accept(File pathname)
			{
				if((ConfigureParameter.APP == "FLT_UFO" || 
				    ConfigureParameter.APP == "POLAROID_DRONE" )||
				   ConfigureParameter.APP == "QUAD_COPTER")			  
				{
					return pathname.isFile()
							&& pathname.getAbsolutePath().toLowerCase()
									.endsWith(".h264");
				}
				else
				{
					return pathname.isFile()
							&& pathname.getAbsolutePath().toLowerCase()
									.endsWith(extension);
				}
				
			}
			
		};
		// listFiles returns null for a missing or unreadable folder; that case and an empty result
		// both skip to the notice check.
		File[] filterFiles = folder.listFiles(filter);
		if (filterFiles != null && filterFiles.length > 0)
		{

			for (File file : filterFiles)
			{
				// java.sql.Date.toString gives the day as yyyy-mm-dd in the default time zone, so
				// files from the same day share one label.
				String date = new Date(file.lastModified()).toString();
				if (group.indexOf(date) == -1)
				{
					CHolder mCHolder = new CHolder();
					mCHolder.file = file;
					addInfo(date, mCHolder);

				}

			}
			adapter = new FileAdapter(gx_List_MediaActivity.this, group, child, itemType);
			expandList.setAdapter(adapter);
			for (File file : filterFiles)
			{
				String date = new Date(file.lastModified()).toString();

				for (int i = 0; i < group.size(); i++)
				{
					if (date.equals(group.get(i)))
					{
						CHolder mCHolder = new CHolder();
						mCHolder.file = file;
						ChildAdd(i, mCHolder);
						break;
					}

				}

			}

		}
		if (group.size() == 0 && child.size() == 0)
		{
			notice.setVisibility(View.VISIBLE);
		}

	}

	private void openFile(File file)
	{
		// The three listed variants play files inside the app. Static fields on
		// gxSelectUFOActivity are set before the activity starts, alongside the path extra. Other
		// variants hand a file URI to any app that handles viewerType.
		if (ConfigureParameter.APP == "FLT_UFO" || 
			ConfigureParameter.APP == "POLAROID_DRONE"||
			ConfigureParameter.APP == "QUAD_COPTER")
		{
			Intent it = new Intent(this, gxSelectUFOActivity.class);
			it.putExtra(FILE_NAME_FLAG, file.getPath());
			gxSelectUFOActivity.apiInit();
			gxSelectUFOActivity.playRecFile = file.getPath();
			gxSelectUFOActivity.isPlayBack = 1;
			startActivity(it);
		}
		else
		{
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			it.setDataAndType(uri, viewerType);
			startActivity(it);
		}
	}
	/**
	 * First press enters selection mode, shows every checkbox and turns the label red with the
	 * count. Later presses ask for confirmation, or show a toast when nothing is checked.
	 */
	private View.OnClickListener deleteOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			if(!deleteFlag)
			{
				deleteFlag = true;
				deleteTextView.setTextColor(Color.RED);
				deleteTextView.setText(getDeleteText());
				if(switchLanguage == preferenceServer.FRENCH)
				{
					cancleTextView.setText(getString(R.string.cancel_string_fre_polaroid));
				}
				else
				{
					cancleTextView.setText(getString(R.string.cancel_string));
				}
				
				for(int i = 0; i < child.size(); i++)
				{
					List <CHolder> list = child.get(i);
					for(int j = 0; j < list.size(); j++)
					{
						list.get(j).checkBoxVisibility = View.VISIBLE;
					}
				}
				adapter.notifyDataSetChanged();
			}
			else
			{
				if(checkedAmount == 0)
				{
					Toast.makeText(getApplicationContext(), "Please select video!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					removeMutilDialog();
				}
			}
		}
	};
	/**
	 * In selection mode, leaves it and clears every checkbox and the count. Otherwise, leaves this
	 * list for gx_Select_ListActivity.
	 */
	private View.OnClickListener cancleOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(deleteFlag)
			{
				deleteFlag = false;
				deleteTextView.setTextColor(Color.BLUE);
				if(switchLanguage == preferenceServer.FRENCH)
				{
					deleteTextView.setText(getString(R.string.select_string_fre_polaroid));
				}
				else
				{
					deleteTextView.setText(getString(R.string.select_string));
				}
				if(switchLanguage == preferenceServer.FRENCH)
				{
					cancleTextView.setText(getString(R.string.back_string_fre_polaroid));
				}
				else
				{
					cancleTextView.setText(getString(R.string.back_string));
				}
				
				for(int i = 0; i < child.size(); i++)
				{
					List <CHolder> list = child.get(i);
					for(int j = 0; j < list.size(); j++)
					{
						list.get(j).checkBoxVisibility = View.GONE;
						list.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}
			else
			{
				StartIntent(gx_List_MediaActivity.this, gx_Select_ListActivity.class);
			}
		}

	};
	
	/**
	 * Back behaves like the cancel button for both layouts. The method returns true for every key
	 * code, so no key reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if(deleteFlag)
			{
				deleteFlag = false;
				if (ConfigureParameter.APP == "SM_UFO")
				{
					selectedAmountTextView.setVisibility(View.INVISIBLE);
					deleteImageView.setImageResource(R.drawable.remove);
				}
				else
				{
					deleteTextView.setTextColor(Color.BLUE);
					if(switchLanguage == preferenceServer.FRENCH)
					{
						deleteTextView.setText(getString(R.string.select_string_fre_polaroid));
					}
					else
					{
						deleteTextView.setText(getString(R.string.select_string));
					}
					if(switchLanguage == preferenceServer.FRENCH)
					{
						cancleTextView.setText(getString(R.string.back_string_fre_polaroid));
					}
					else
					{
						cancleTextView.setText(getString(R.string.back_string));
					}
				}							
				for(int i = 0; i < child.size(); i++)
				{
					List <CHolder> list = child.get(i);
					for(int j = 0; j < list.size(); j++)
					{
						list.get(j).checkBoxVisibility = View.GONE;
						list.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}
			else
			{
				StartIntent(this, gx_Select_ListActivity.class);
			}
		}
		return true;
	}
	private void StartIntent(Context context, Class<?> cls)
	{
		// finish only marks the activity for closing, so the following startActivity still runs
		// and opens the target.
		this.finish();
		Intent i = new Intent(context, cls);
		startActivity(i);
	}
	/**
	 * Builds the label in the current language with the count appended, e.g. three checked items
	 * give the delete string followed by "(3)".
	 */
	private String getDeleteText()
	{
		String text = getString(R.string.delete_string);
		if(switchLanguage == preferenceServer.FRENCH)
		{
			text = getString(R.string.delete_string_fre_polaroid);
		}
		else
		{
			text = getString(R.string.delete_string);
		}
		text = text + "(" + checkedAmount + ")";
		return text;
	}
	/**
	 * SM_UFO counterpart of the cancel text button: it hides the counter, restores the remove icon
	 * and clears the selection. Outside selection mode it leaves the list.
	 */
	private View.OnClickListener cancleImageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(deleteFlag)
			{
				deleteFlag = false;
				selectedAmountTextView.setVisibility(View.GONE);
				deleteImageView.setImageResource(R.drawable.remove);
				for(int i = 0; i < child.size(); i++)
				{
					List <CHolder> list = child.get(i);
					for(int j = 0; j < list.size(); j++)
					{
						list.get(j).checkBoxVisibility = View.GONE;
						list.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}
			else
			{
				StartIntent(gx_List_MediaActivity.this, gx_Select_ListActivity.class);
			}
		}
	};
	/**
	 * SM_UFO counterpart of the delete text button: the first press shows checkboxes, the counter
	 * and the active icon, and the second press confirms deletion.
	 */
	private View.OnClickListener deleteImageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!deleteFlag)
			{
				deleteFlag = true;
				selectedAmountTextView.setText("" + checkedAmount);
				selectedAmountTextView.setVisibility(View.VISIBLE);
				deleteImageView.setImageResource(R.drawable.removeen);
				for(int i = 0; i < child.size(); i++)
				{
					List <CHolder> list = child.get(i);
					for(int j = 0; j < list.size(); j++)
					{
						list.get(j).checkBoxVisibility = View.VISIBLE;
					}
				}
				adapter.notifyDataSetChanged();
			}
			else
			{
				if(checkedAmount == 0)
				{
					Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					removeMutilDialog();
				}
			}
		}
	};
	protected void onDestroy()
	{
		super.onDestroy();
		// unregist Boardcast receiver
		unregisterReceiver(CheckAmountChangedBoardcastReceiver);
	}
	
	/**
	 * Sends a scan-file broadcast carrying the directory as a file URI.
	 */
	public void scanDirAsync(Context ctx, String dir) {
	    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    scanIntent.setData(Uri.fromFile(new File(dir)));
	    ctx.sendBroadcast(scanIntent);
	}
	/**
	 * Reports whether selection mode is on.
	 */
	public boolean getDeleteFlag()
	{
		return deleteFlag;
	}
	public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only broadcasts of this list's item type change the count, but the label is
			// refreshed for every broadcast that arrives.
			if(intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION") && 
			   intent.getStringExtra("ITEM_TYPE").equals(itemTypeName))
			{
				// true means one item became checked, false means one became unchecked.
				boolean checked = intent.getBooleanExtra("CHECKED_CHANGED", false);
				if(checked)
				{
					checkedAmount++;
				}
				else
				{
					checkedAmount--;
				}
			}
			setAmountText();
		}
	};
	/**
	 * SM_UFO shows the bare count in its counter view; other variants put the count into the
	 * delete button label.
	 */
	private void setAmountText()
	{
		if (ConfigureParameter.APP == "SM_UFO")
		{
			selectedAmountTextView.setText("" + checkedAmount);
		}
		else
		{
			deleteTextView.setText(getDeleteText());
		}
	}
}
