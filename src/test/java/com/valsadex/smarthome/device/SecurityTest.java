/*
 * Drives the home screen's security panel and RecordActivity under Robolectric, with devices,
 * records and gateway commands served by StubNet. startMain puts one RF security device with an
 * alarm time into the StubNet device list, signs in, builds MainActivity and waits for the
 * security list to show rows. The tests then click the mode buttons, a row's switch and icon, and
 * the record button, and check the drawables, texts, started intents and the commands
 * StubNet.gateway recorded. The last test calls DeviceControlUtils directly on the app's security
 * list to check when an alarm counts as unseen.
 */
package com.valsadex.smarthome.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;
import com.valsadex.smarthome.scene.activity.RecordActivity;
import com.valsadex.smarthome.stub.StubNet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security panel of the home screen and its alarm records, against the stand-ins.
 */
public class SecurityTest extends AppTestBase {

	/**
	 * The device startMain adds; the go-out test expects it last among the gateway commands, with
	 * state "00".
	 */
	private static final String RF_MAC = "RF000009";
	/**
	 * Not added in this file; the go-out test expects it as the only device addressed through
	 * getModel, with port "01" and state "01".
	 */
	private static final String SIREN_MAC = "00124B0000000003";

	/**
	 * Kept so a test can drive the lifecycle itself (pause, stop, destroy) after startMain.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	/** adds an RF security device with a1..a4 and an alarm, then opens the home screen and waits for the list */
	private ListView startMain() throws Exception {
		Map<String, String> rf = new HashMap<>();
		rf.put("dev_id", "9");
		rf.put("dev_mac", RF_MAC);
		rf.put("dev_port", "01");
		rf.put("dev_mc", "Window sensor");
		rf.put("type", "RF_MC");
		rf.put("sta", "00");
		// alertIsUnseenUntilItsTimeIsRecorded shows that a non-empty alert_time counts as unseen
		// until updateAlertTime records it; the record-button colour test relies on this device
		// having one.
		rf.put("alert_time", "2024-05-02 10:00:00");
		rf.put("a1", "01");
		rf.put("a2", "00");
		rf.put("a3", "01");
		rf.put("a4", "00");
		StubNet.api.addDevice(GW_MAC, true, rf);
		// Sign-in is set before setup() so the activity already sees it when it is created.
		signedIn();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		final ListView list = (ListView) main.findViewById(R.id.lv_security_list);
		// Both conditions are needed: the adapter can report 4 items before the ListView has laid
		// out any row, and the tests read getChildAt(0).
		waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
		return list;
	}

	private int bg(View v) {
		// The shadow gives the resource id the background was inflated from, so tests compare it
		// with R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private int textColor(int layoutId) {
		// Assumes the layout's second child (index 1) is a TextView; any other view there throws
		// ClassCastException.
		return ((TextView) ((ViewGroup) main.findViewById(layoutId)).getChildAt(1)).getCurrentTextColor();
	}

	@Test
	public void modeButtonArmsEveryDeviceAndCountsTheArmed() throws Exception {
		startMain();
		ViewGroup goOut = (ViewGroup) main.findViewById(R.id.ll_go_out_mode);
		goOut.performClick();
		assertEquals(R.drawable.go_out_mode_on, bg(goOut.getChildAt(0)));
		final TextView num = (TextView) main.findViewById(R.id.tv_device_num);
		// The counter only becomes visible once the commands have been sent, so the test waits for
		// it before reading the commands.
		waitFor(() -> num.getVisibility() == View.VISIBLE);
		// List equality also checks order: the three devices before RF_MAC get "01", RF_MAC gets
		// "00", and the counter shows 3.
		assertEquals(Arrays.asList(DeviceControlUtils.getRFModel("A1B2C3D4", "01"),
				DeviceControlUtils.getRFModel("A1B2C3D5", "01"),
				DeviceControlUtils.getModel(SIREN_MAC, "01", "01"),
				DeviceControlUtils.getRFModel(RF_MAC, "00")), StubNet.gateway.commands());
		assertEquals("3", num.getText().toString());
		assertTrue(main.findViewById(R.id.iv_animation).getBackground() instanceof AnimationDrawable);
	}

	/** the 20 s fallback of a mode change ends with the screen, so it never runs on a closed one */
	@Test
	public void leavingDuringAModeChangeEndsItsTimeout() throws Exception {
		startMain();
		main.findViewById(R.id.ll_go_out_mode).performClick();
		home.pause().stop().destroy();
		// The test has no assertion: it passes if idling 21 s past the destroy, beyond the 20 s
		// fallback, raises nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
	}

	@Test
	public void switchSendsToggledStateAndIconOpensTheDevicesRecords() throws Exception {
		final ListView list = startMain();
		assertEquals(R.drawable.switch_open, bg(list.getChildAt(0).findViewById(R.id.iv_switch)));
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();
		// The icon changes after the command round trip, so the test waits instead of asserting
		// right after the click.
		waitFor(() -> bg(list.getChildAt(0).findViewById(R.id.iv_switch)) == R.drawable.switch_close);
		assertEquals("00", StubNet.gateway.state("A1B2C3D4", "01"));
		// The adapter's Device must hold the new sta as well, not only the gateway and the icon.
		assertEquals("00", ((Device) list.getAdapter().getItem(0)).getSta());

		list.getChildAt(0).findViewById(R.id.iv_icon).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
		// Type 2 with the row's mac opens that device's records;
		// recordActivityListsTheGatewaysRecordsOrOneDevices covers both forms.
		assertEquals(2, intent.getIntExtra("type", 0));
		assertEquals("A1B2C3D4", intent.getStringExtra("mac"));
	}

	@Test
	public void unseenAlarmTurnsRecordButtonRedUntilRecordsAreOpened() throws Exception {
		startMain();
		assertEquals(Color.parseColor("#e15151"), textColor(R.id.rl_check_record));
		main.findViewById(R.id.rl_check_record).performClick();
		assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Read at once after the click with no wait, so the colour must go back to the 0xcc-alpha
		// white while the click is handled.
		assertEquals(Color.parseColor("#ccFFFFFF"), textColor(R.id.rl_check_record));
	}

	@Test
	public void recordActivityListsTheGatewaysRecordsOrOneDevices() throws Exception {
		signedIn();
		final ListView all = (ListView) Robolectric.buildActivity(RecordActivity.class,
				new Intent().putExtra("type", 2)).setup().get().findViewById(R.id.lv_record_list);
		// Without a mac extra the list holds all 2 records of the gateway.
		waitFor(() -> all.getAdapter().getCount() == 2);

		final ListView one = (ListView) Robolectric.buildActivity(RecordActivity.class,
				new Intent().putExtra("type", 2).putExtra("mac", "A1B2C3D5")).setup().get()
				.findViewById(R.id.lv_record_list);
		// Waits for the laid-out row before reading its tv_msg; the adapter count is checked
		// separately.
		waitFor(() -> one.getChildCount() == 1);
		assertEquals(1, one.getAdapter().getCount());
		assertEquals("Motion detected", ((TextView) one.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
	}

	@Test
	public void modeTapWithoutSecurityDevicesSendsNothing() throws Exception {
		signedIn();
		// Points the app at another gateway mac; per the test name, its device list has no
		// security device.
		app.setGw_mac("00124B00EEEEEEEE");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No rows will appear to wait on, so the test waits for the device-list request itself.
		waitFor(() -> StubNet.api.requests().toString().contains("api_sel_dev_list"));
		ViewGroup diy = (ViewGroup) main.findViewById(R.id.ll_diy_mode);
		diy.performClick();
		assertEquals(R.drawable.diy_mode_on, bg(diy.getChildAt(0)));
		// The mode icon and counter still change although no command goes to the gateway.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_device_num).getVisibility());
		assertTrue(StubNet.gateway.commands().isEmpty());
	}

	/** an alarm counts as unseen until updateAlertTime records it, and again once a later one comes */
	@Test
	public void alertIsUnseenUntilItsTimeIsRecorded() {
		Map<String, Object> map = new HashMap<>();
		map.put("dev_mac", "M1");
		map.put("type", "AQ_MC");
		map.put("alert_time", "2024-05-01 08:00:00");
		Device device = new Device(map);
		map.put("dev_mac", "M2");
		map.put("alert_time", "");
		app.getSecurityList().addAll(Arrays.asList(device, new Device(map)));
		// M1's 08:00 alarm is unseen; M2's empty alert_time does not count as an alarm.
		assertTrue(DeviceControlUtils.checkAllAlert());
		DeviceControlUtils.updateAlertTime("M1", "2024-05-01 08:00:00");
		assertFalse(DeviceControlUtils.checkAllAlert());
		// Recording an older time (April) does not bring M1's May alarm back to unseen.
		DeviceControlUtils.updateAlertTime("M1", "2024-04-01 08:00:00");
		assertFalse(DeviceControlUtils.checkAllAlert());

		map.put("dev_mac", "M1");
		map.put("alert_time", "2024-05-01 09:00:00");
		// A later alarm time (09:00 after the recorded 08:00) makes the device unseen again.
		app.getSecurityList().set(0, new Device(map));
		assertTrue(DeviceControlUtils.checkAllAlert());
	}
}
