/*
 * Backs an ExpandableListView with one TextView per day and one row per file, made of a name
 * TextView and a CheckBox, reusing a recycled view only when it has the expected type. Every view
 * gets an int[] tag {group, child}, which Lw_Get_Group and Lw_Get_Child read back, with child -1
 * marking a day row. Ticking a box stores the state in that file's CHolder and sends the
 * broadcast, so the stored ticks and the broadcast count move together.
 */
package com.gx_ExList;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the files of a media list grouped by day. A tick on a row is stored in its CHolder and
 * announced with the CHECKED_AMOUNT_CHANGED_ACTION broadcast, which the list counts.
 */
public class FileAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> group;
	private List<List<CHolder>> child;
	private String itemType;

	/** type 2 lists videos ("MEDIA_TYPE"), any other type photos ("PHOTO_TYPE"). */
	public FileAdapter(Context context, List<String> group, List<List<CHolder>> child, int type) {
		this.context = context;
		this.group = group;
		this.child = child;
		// This string becomes the ITEM_TYPE extra of every tick broadcast this adapter sends.
		this.itemType = type == 2 ? "MEDIA_TYPE" : "PHOTO_TYPE";
	}

	/**
	 * Returns the adapter's own inner list for group i, not a copy, so changes made through it
	 * change what the adapter shows.
	 */
	public List<CHolder> GetTmp(int i) {
		return child.get(i);
	}

	public int Lw_Get_Group(View view) {
		// Only views built by this adapter carry the int[] tag; any other view makes this throw.
		return ((int[]) view.getTag())[0];
	}

	/** Gives -1 for a group row. */
	public int Lw_Get_Child(View view) {
		return ((int[]) view.getTag())[1];
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within a group;
		// hasStableIds false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The text, size, padding and tag are set again on every bind, because a recycled TextView
		// may come from another day.
		TextView day = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		day.setText(group.get(groupPosition));
		day.setTextSize(22);
		day.setPadding(20, 10, 20, 10);
		day.setTag(new int[] { groupPosition, -1 });
		return day;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		LinearLayout row;
		// A recycled row already holds the name at index 0 and the box at index 1, which the code
		// below reads by index.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			TextView name = new TextView(context);
			name.setTextSize(18);
			name.setPadding(60, 10, 20, 10);
			// Width 0 with weight 1 lets the name take all width the box leaves, so the box sits
			// at the right edge.
			row.addView(name, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			CheckBox box = new CheckBox(context);
			// Not focusable, so a tap on the row still reaches the list's child click.
			box.setFocusable(false);
			row.addView(box);
		}
		final CHolder holder = child.get(groupPosition).get(childPosition);
		((TextView) row.getChildAt(0)).setText(holder.file.getName());
		CheckBox box = (CheckBox) row.getChildAt(1);
		// Binding shows the stored state without announcing it as a new tick.
		box.setOnCheckedChangeListener(null);
		box.setChecked(holder.checked);
		box.setVisibility(holder.checkBoxVisibility);
		// A new listener is made on each bind so it captures this row's holder; a recycled box
		// keeping the old listener would tick the file it showed before.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				holder.checked = isChecked;
				Intent intent = new Intent("CHECKED_AMOUNT_CHANGED_ACTION");
				intent.putExtra("ITEM_TYPE", itemType);
				intent.putExtra("CHECKED_CHANGED", isChecked);
				context.sendBroadcast(intent);
			}
		});
		// With recycling, the same CheckBox later shows other files, so this reference is current
		// only while the box is bound to this holder.
		holder.checkBox = box;
		row.setTag(new int[] { groupPosition, childPosition });
		return row;
	}
}
