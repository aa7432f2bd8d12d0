/*
 * Robolectric tests that drive the app's screens on a 1280x720 landscape screen. Each test builds
 * an activity, touches, clicks or tilts it, and checks three things: the images it shows, the
 * orientation it asks for, and the activity it starts, read through next(). Values written through
 * gx_PreferenServer before an activity is built set what that activity starts with, and clicks
 * write values back that the test reads out again.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gx_swift_stream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreensTest {

	/**
	 * Gives the class of the next activity this one started, or null when none is waiting.
	 * Robolectric removes each intent it returns, so a second call moves on to the next one.
	 */
	static Class<?> next(Activity activity) {
		android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}

	/**
	 * Builds a fresh home screen for each tap, so no intent from an earlier tap is waiting. A down
	 * and an up at the same point make one tap on the home view.
	 */
	private Class<?> liftOnHome(float x, float y) {
		Gx_HomeActivity home = Robolectric.buildActivity(Gx_HomeActivity.class).setup().get();
		View band = home.findViewById(R.id.home);
		band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return next(home);
	}

	@Test
	public void homeBandsOpenHelpSettingsAndFlight() {
		// On 1280x720 the row runs from y 533 to 666, split at x 200, 466, 833 and 1100.
		assertEquals(gx_Info_Interface.class, liftOnHome(300, 600));
		assertEquals(gx_Setting.class, liftOnHome(600, 600));
		assertEquals(gxSelectUFOActivity.class, liftOnHome(1000, 600));
		// x 1200 lies past the last split at 1100, so no screen opens.
		assertNull(liftOnHome(1200, 600));
		// y 300 lies above the row, so no screen opens even though x falls in the help band.
		assertNull(liftOnHome(300, 300));
	}

	@Test
	public void homeTiltFollowsGravitySensing() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer with the shadow sensor manager so the activity finds one to
		// listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		gx_PreferenServer prefs = new gx_PreferenServer(RuntimeEnvironment.getApplication());

		// The second value 0 is the rotate switch turned off, as settingsTogglesResetAndBack
		// shows.
		prefs.Save_Date(1, 0, 48, 48, 48);
		Gx_HomeActivity off = Robolectric.buildActivity(Gx_HomeActivity.class).setup().get();
		tilt(sensors, accelerometer, -8);
		// With the switch off, a tilt leaves the orientation unset.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, off.getRequestedOrientation());

		prefs.Save_Date(1, 1, 48, 48, 48);
		ActivityController<Gx_HomeActivity> home = Robolectric.buildActivity(Gx_HomeActivity.class).setup();
		Gx_HomeActivity on = home.get();
		tilt(sensors, accelerometer, -8);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, on.getRequestedOrientation());
		// A small tilt of 2 keeps the last orientation rather than flipping it.
		tilt(sensors, accelerometer, 2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, on.getRequestedOrientation());
		tilt(sensors, accelerometer, 8);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, on.getRequestedOrientation());
		// Once the activity is destroyed, tilts no longer change its orientation.
		home.pause().stop().destroy();
		tilt(sensors, accelerometer, -8);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, on.getRequestedOrientation());
	}

	/**
	 * Only the x value varies between calls. y stays 0, z stays 5 and the timestamp stays 1.
	 */
	private static void tilt(SensorManager sensors, Sensor accelerometer, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, 0f, 5f }).setTimestamp(1).build());
	}

	/**
	 * Gives the resource id the view's drawable was made from, so tests can compare images by id.
	 */
	private static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpArrowsPageAndStopAtTheEnds() {
		gx_Info_Interface help = Robolectric.buildActivity(gx_Info_Interface.class).setup().get();
		ImageView page = help.findViewById(R.id.info_bg_id);
		View left = help.findViewById(R.id.left_move);
		View right = help.findViewById(R.id.right_move);
		assertEquals(R.drawable.help_info0, shown(page));
		assertEquals(View.INVISIBLE, left.getVisibility());

		right.performClick();
		assertEquals(R.drawable.help_info1, shown(page));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		// The second click is made on the last page, where right is hidden, and the page must stay
		// at help_info2.
		right.performClick();
		assertEquals(R.drawable.help_info2, shown(page));
		assertEquals(View.INVISIBLE, right.getVisibility());

		left.performClick();
		left.performClick();
		// Two clicks go back to the first page, and the third checks that the pager stays there.
		left.performClick();
		assertEquals(R.drawable.help_info0, shown(page));
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		help.findViewById(R.id.info_back).performClick();
		assertEquals(Gx_HomeActivity.class, next(help));
	}

	@Test
	public void settingsTogglesResetAndBack() {
		gx_PreferenServer prefs = new gx_PreferenServer(RuntimeEnvironment.getApplication());
		prefs.Save_Date(1, 0, 10, 20, 30);
		gx_Setting setting = Robolectric.buildActivity(gx_Setting.class).setup().get();
		ImageView autoSave = setting.findViewById(R.id.lw_auto_saveImage);
		ImageView rotate = setting.findViewById(R.id.lw_manual_image);
		ImageView hand = setting.findViewById(R.id.lw_replacement_hand_image);
		assertEquals(R.drawable.open_icon, shown(autoSave));
		assertEquals(R.drawable.close_icon, shown(rotate));
		assertEquals(R.drawable.close_icon, shown(hand));

		autoSave.performClick();
		rotate.performClick();
		hand.performClick();
		assertEquals(R.drawable.close_icon, shown(autoSave));
		assertEquals(R.drawable.open_icon, shown(rotate));
		assertEquals(R.drawable.open_icon, shown(hand));
		// Auto-save went from 1 to 2 and rotate from 0 to 1. The last three values are untouched,
		// and the hand switch is stored apart.
		assertArrayEquals(new int[] { 2, 1, 10, 20, 30 }, prefs.Get_Date());
		assertEquals(1, prefs.Get_Hand_Flag());

		setting.findViewById(R.id.lw_clean_parameters).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL)
				.performClick();
		// Runs any work the dialog button posted before the stored values are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The reset sets the last three values to 48 and keeps both switches.
		assertArrayEquals(new int[] { 2, 1, 48, 48, 48 }, prefs.Get_Date());

		setting.findViewById(R.id.lw_setting_back).performClick();
		assertEquals(Gx_HomeActivity.class, next(setting));
	}

	/**
	 * Builds a fresh media choice screen for each button, so next() sees only that click's intent.
	 */
	private static Class<?> choose(int button) {
		gx_Select_ListActivity choice = Robolectric.buildActivity(gx_Select_ListActivity.class).setup().get();
		choice.findViewById(button).performClick();
		return next(choice);
	}

	@Test
	public void mediaChoiceOpensPhotosVideosAndFlight() {
		assertEquals(gx_List_PhotoActivity.class, choose(R.id.lw_list_photo));
		assertEquals(gx_List_MediaActivity.class, choose(R.id.lw_list_media));
		assertEquals(gxSelectUFOActivity.class, choose(R.id.lw_list_back));
	}
}
