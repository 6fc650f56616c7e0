/*
 * Tests the scene-trigger list screen and SetTriggerActivity after MainActivity has loaded the
 * app's device lists, with a lock added through StubNet. Each test builds TriggerListActivity from
 * a tg_dev JSON array of {mac, port, sta} objects and an optional exist_tg extra, then reads the
 * visible rows back as "name:status;" text. The tests cover how sta maps to status text, deleting
 * a row by sliding it, the result sent back on exit, and adding a trigger by picking a device and
 * state in SetTriggerActivity and feeding its result back.
 */
package com.valsadex.smarthome.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.scene.activity.SetTriggerActivity;
import com.valsadex.smarthome.scene.activity.TriggerListActivity;
import com.valsadex.smarthome.stub.StubNet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene-trigger list and SetTriggerActivity over the devices MainActivity loads (plus a regular lock). */
public class TriggerTest extends AppTestBase {

	/**
	 * Format with the sta value; for example String.format(LIGHT, "01") shows as "Ceiling
	 * light:On".
	 */
	private static final String LIGHT = "{\"mac\":\"00124B0000000004\",\"port\":\"01\",\"sta\":\"%s\"}";
	private static final String DOOR = "{\"mac\":\"A1B2C3D4\",\"port\":\"01\",\"sta\":\"%s\"}";
	/**
	 * Fixed sta "00", which shows as "Unlock" for a lock but "Off" for the light.
	 */
	private static final String LOCK = "{\"mac\":\"00124B0000000006\",\"port\":\"01\",\"sta\":\"00\"}";

	@Before
	public void loadDevices() throws Exception {
		// The mac matches LOCK, so a LOCK trigger row resolves to the name "Door lock".
		StubNet.api.addDevice(GW_MAC, false, "6", "00124B0000000006", "01", "Door lock", "LOCK", "2", "00");
		signedIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for both lists to reach 3 entries; the trigger screens read the devices from the
		// app.
		waitFor(() -> app.getAllDeviceList().size() == 3 && app.getAllSecurityList().size() == 3);
	}

	private TriggerListActivity open(String existTg, String... triggers) {
		// Triggers are joined with commas inside brackets, so no triggers gives "[]" and
		// open(null, LOCK) gives a one-element array.
		Intent intent = new Intent(app, TriggerListActivity.class).putExtra("tg_dev", "[" + String.join(",", triggers) + "]");
		// A null existTg leaves the extra out entirely; the add test checks that a missing extra,
		// "" and "null" are each forwarded as "[]".
		if (existTg != null) {
			intent.putExtra("exist_tg", existTg);
		}
		TriggerListActivity activity = Robolectric.buildActivity(TriggerListActivity.class, intent).setup().get();
		// Lets queued main-thread work finish so the rows are laid out before they are read.
		idle();
		return activity;
	}

	private String rows(TriggerListActivity activity) {
		ListView list = activity.findViewById(R.id.lv_trigger_list);
		StringBuilder shown = new StringBuilder();
		// Only laid-out children are read, so rows that were not laid out are missing from the
		// text.
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(':')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_status)).getText()).append(';');
		}
		return shown.toString();
	}

	private int icon(ListView list, int row) {
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTriggersDeletesSlidRowAndBackReturnsList() {
		TriggerListActivity activity = open(null, String.format(LIGHT, "01"), String.format(DOOR, "00"));
		assertEquals("Ceiling light:On;Front door sensor:Restored;", rows(activity));
		ListView list = activity.findViewById(R.id.lv_trigger_list);
		assertEquals(R.drawable.dev_icon, icon(list, 0));
		assertEquals(R.drawable.security_icon, icon(list, 1));

		View row = list.getChildAt(0);
		// Swipes left 100 px (x 300 to 200) at the row's mid-height; this is enough to open the
		// row fully onto its delete view.
		float y = row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, y, 0));
		View delete = row.findViewById(R.id.sl_item_delete);
		assertTrue(delete.getWidth() > 0);
		// Open means the row is scrolled by exactly the delete view's width.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		idle();
		assertEquals("Front door sensor:Restored;", rows(activity));

		activity.findViewById(R.id.btn_back).performClick();
		// Back ends with result code 1 and a tg_dev holding only the triggers left, here the door
		// sensor.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("[" + String.format(DOOR, "00") + "]", shadowOf(activity).getResultIntent().getStringExtra("tg_dev"));
	}

	@Test
	public void statusTextDependsOnStaSecurityAndLock() {
		// sta 00 shows Off, 02 "On or off"; for the door sensor 01 shows Triggered, 02 "Triggered
		// or restored"; the lock shows Unlock.
		assertEquals("Ceiling light:Off;Ceiling light:On or off;Front door sensor:Triggered;"
						+ "Front door sensor:Triggered or restored;Door lock:Unlock;",
				rows(open(null, String.format(LIGHT, "00"), String.format(LIGHT, "02"), String.format(DOOR, "01"),
						String.format(DOOR, "02"), LOCK)));
	}

	@Test
	public void addPicksDeviceAndStateInSetTriggerActivity() {
		for (String existTg : new String[]{null, "", "null"}) {
			TriggerListActivity activity = open(existTg, LOCK);
			// Each empty form of exist_tg goes on to SetTriggerActivity as "[]".
			activity.findViewById(R.id.btn_add).performClick();
			assertEquals("[]", shadowOf(activity).getNextStartedActivity().getStringExtra("exist_tg"));
		}
		TriggerListActivity activity = open("[\"7\"]", String.format(LIGHT, "01"));
		activity.findViewById(R.id.btn_add).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetTriggerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("[" + String.format(LIGHT, "01") + "]", started.getStringExtra("tg_dev"));
		// A non-empty exist_tg is passed on unchanged, with the current triggers as tg_dev.
		assertEquals("[\"7\"]", started.getStringExtra("exist_tg"));

		SetTriggerActivity set = Robolectric.buildActivity(SetTriggerActivity.class, started).setup().get();
		idle();
		ListView devices = set.findViewById(R.id.lv_device_list);
		// Picks the fifth device row (position 4); the final rows show this is the hall motion
		// sensor.
		devices.performItemClick(devices.getChildAt(4), 4, 4);
		// Dialog item 1 is the state chosen; for this device it shows as Triggered.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		assertTrue(set.isFinishing());
		// Hands the picker's result code and intent to the list's onActivityResult by hand, as the
		// two activities were built separately.
		shadowOf(activity).receiveResult(started, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		idle();
		// The new trigger is appended after the existing light row.
		assertEquals("Ceiling light:On;Hall motion sensor:Triggered;", rows(activity));
	}
}
