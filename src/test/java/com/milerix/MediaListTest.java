/*
 * Runs the video and photo list screens under Robolectric over files made in the WiFiUFO folders
 * of external storage. Each file gets a set modification day, so the grouping by day can be
 * checked. The tests drive delete mode, ticking by row click and by checkbox, the confirm dialog,
 * long-press delete, the empty notice, opening a photo, and leaving the screen.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gx_ExList.CHolder;
import com.gx_swift_stream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaListTest {

	private static File file(String folder, String name, int day) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/" + folder + "/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// Noon on the given day of one fixed month, so files with the same day land in the same
		// group.
		file.setLastModified(new GregorianCalendar(2026, 0, day, 12, 0).getTimeInMillis());
		return file;
	}

	private static <T extends gx_List_MediaActivity> T open(Class<T> list) {
		// Idling after setup runs anything the screen posted to the main looper before the test
		// looks at it.
		T activity = Robolectric.buildActivity(list).setup().visible().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> names(gx_List_MediaActivity activity) {
		List<String> names = new ArrayList<String>();
		for (List<CHolder> day : activity.child)
			for (CHolder holder : day)
				names.add(holder.file.getName());
		// Sorted because the tests check which files are listed, not their order.
		java.util.Collections.sort(names);
		return names;
	}

	/** The list's row view of the named file. */
	private static View row(gx_List_MediaActivity activity, String name) {
		ExpandableListView list = activity.findViewById(R.id.LMedia);
		// Laying out the list makes its on-screen rows exist as child views.
		list.layout(0, 0, list.getWidth(), list.getHeight());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Day rows carry child -1 and are skipped.
			int child = activity.adapter.Lw_Get_Child(row);
			if (child != -1 && ((CHolder) activity.adapter.getChild(activity.adapter.Lw_Get_Group(row),
					child)).file.getName().equals(name))
				return row;
		}
		throw new AssertionError("no row for " + name);
	}

	private static void ok() {
		// The confirm choice is the neutral button of the latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
	}

	private static TextView view(gx_List_MediaActivity activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void videoListGroupsByDayTicksDeletesAndLongPressDeletes() throws Exception {
		File a1 = file("UFO_Video", "a1.avi", 10);
		File b1 = file("UFO_Video", "b1.avi", 11);
		File b2 = file("UFO_Video", "b2.avi", 11);
		file("UFO_Video", "note.txt", 11);
		gx_List_MediaActivity activity = open(gx_List_MediaActivity.class);
		// Day 10 and day 11 give two groups; note.txt is left out because of its extension.
		assertEquals(2, activity.group.size());
		assertEquals(List.of("a1.avi", "b1.avi", "b2.avi"), names(activity));

		TextView delete = view(activity, R.id.delete_button);
		// The first tap enters delete mode; the second, with nothing ticked, gives the toast.
		delete.performClick();
		idle();
		delete.performClick();
		assertEquals("Please select video!", ShadowToast.getTextOfLatestToast());

		ExpandableListView list = activity.findViewById(R.id.LMedia);
		View row = row(activity, "a1.avi");
		// In delete mode a row click ticks the file, the checkbox click ticks another, and idling
		// lets both tick broadcasts be counted.
		list.performItemClick(row, list.getPositionForView(row), 0);
		((android.view.ViewGroup) row(activity, "b1.avi")).getChildAt(1).performClick();
		idle();
		assertEquals("Delete(2)", delete.getText().toString());

		delete.performClick();
		ok();
		assertFalse(a1.exists() || b1.exists());
		assertEquals(List.of("b2.avi"), names(activity));
		assertEquals(1, activity.group.size());
		// The notice stays hidden while one file remains.
		assertEquals(View.GONE, activity.findViewById(R.id.mnotice).getVisibility());

		// Cancel leaves delete mode; a long press then deletes the last file after the confirm,
		// and the notice appears.
		view(activity, R.id.cancle_button).performClick();
		idle();
		row = row(activity, "b2.avi");
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ok();
		assertFalse(b2.exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnotice).getVisibility());
	}

	@Test
	public void deletingEveryTickedFileShowsTheNotice() throws Exception {
		file("UFO_Video", "a1.avi", 10);
		gx_List_MediaActivity activity = open(gx_List_MediaActivity.class);
		view(activity, R.id.delete_button).performClick();
		idle();
		((android.view.ViewGroup) row(activity, "a1.avi")).getChildAt(1).performClick();
		idle();
		view(activity, R.id.delete_button).performClick();
		ok();
		assertTrue(activity.group.isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnotice).getVisibility());
	}

	@Test
	public void photoListShowsOpensAndLeaves() throws Exception {
		file("UFO_Photo", "p1.jpg", 10);
		file("UFO_Photo", "p2.jpg", 12);
		file("UFO_Photo", "v.avi", 12);
		gx_List_PhotoActivity activity = open(gx_List_PhotoActivity.class);
		// Days 10 and 12 give two groups; v.avi is left out of the photo list.
		assertEquals(2, activity.group.size());
		assertEquals(List.of("p1.jpg", "p2.jpg"), names(activity));

		ExpandableListView list = activity.findViewById(R.id.LMedia);
		View row = row(activity, "p1.jpg");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals("file", viewer.getData().getScheme());
		assertTrue(viewer.getData().getPath().endsWith("/WiFiUFO/UFO_Photo/p1.jpg"));

		view(activity, R.id.cancle_button).performClick();
		assertEquals(gx_Select_ListActivity.class, ScreensTest.next(activity));
	}

	@Test
	public void emptyFolderShowsTheNotice() {
		// The folder exists but holds no files.
		new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo").mkdirs();
		gx_List_PhotoActivity activity = open(gx_List_PhotoActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnotice).getVisibility());
	}
}
