/*
 * Opens MainActivity only so the application's room and device lists load, then tests
 * AddQuickActivity. Its room list shows one device grid per room. Tapping a device toggles it in
 * app's quick list and quick map, and DeviceFragment.updateSignal redraws the signal icon of a
 * device already shown. The Before method leaves the picker laid out, and both tests read its rows
 * through grid and text.
 */
package com.valsadex.smarthome.device;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.device.activity.AddQuickActivity;
import com.valsadex.smarthome.device.adapter.BaseDeviceGridAdapter;
import com.valsadex.smarthome.device.adapter.BaseDeviceListAdapter;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.fragment.DeviceFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-menu picker over the rooms and devices MainActivity loads. */
public class QuickMenuTest extends AppTestBase {

	/**
	 * The controller is kept so a test can pause, stop and destroy the picker.
	 */
	private ActivityController<AddQuickActivity> picker;
	private AddQuickActivity activity;
	private ListView rooms;

	@Before
	public void openPicker() throws Exception {
		signedIn();
		// The home screen is built only to load rooms and devices; it is not used again.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> app.getRoomList().size() == 2 && app.getAllDeviceList().size() == 2);
		picker = Robolectric.buildActivity(AddQuickActivity.class).setup();
		activity = picker.get();
		// idle lets the room list lay out its rows, because grid reads child views and those exist
		// only for rows on screen.
		idle();
		rooms = activity.findViewById(R.id.lv_dev_list);
	}

	private GridView grid(int row) {
		// Each room row keeps its GroupViewHolder in the tag. The row number is the child index,
		// not an adapter position.
		return ((BaseDeviceListAdapter.GroupViewHolder) rooms.getChildAt(row).getTag()).gv_item_list;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void tapTogglesDeviceInQuickMenuAndBackCloses() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rooms.getChildCount(); i++) {
			shown.append(text(rooms.getChildAt(i), R.id.tv_room_name));
			for (int j = 0; j < grid(i).getChildCount(); j++) {
				shown.append(':').append(text(grid(i).getChildAt(j), R.id.tv_name));
			}
			shown.append(';');
		}
		// Each room shows exactly its one device, in list order.
		assertEquals("Living room:Ceiling light;Bedroom:Bedside socket;", shown.toString());

		// Taps the only device in the Bedroom row.
		grid(1).performItemClick(grid(1).getChildAt(0), 0, 0);
		// The socket is the second entry of app's device list.
		Device socket = app.getAllDeviceList().get(1);
		assertEquals(Collections.singletonList(socket), app.getQuickList());
		// The quick map holds the socket under the key "5".
		assertEquals(Collections.singletonMap("5", socket), app.getQuickMap());
		idle();
		// After idle redraws the grid, tv_quick marks the device as being in the quick menu.
		assertEquals(View.VISIBLE, grid(1).getChildAt(0).findViewById(R.id.tv_quick).getVisibility());

		// A second tap on the same device empties both the quick list and the quick map.
		grid(1).performItemClick(grid(1).getChildAt(0), 0, 0);
		assertTrue(app.getQuickList().isEmpty() && app.getQuickMap().isEmpty());

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateSignalRedrawsShownDevice() throws Exception {
		// The ceiling light's signal icon starts invisible.
		ImageView signal = ((BaseDeviceGridAdapter.GridViewHolder) grid(0).getChildAt(0).getTag()).iv_signal;
		assertEquals(View.INVISIBLE, signal.getVisibility());
		// Describes the ceiling light by its mac, port and room, with a signal of 75.
		Map<String, Object> light = new HashMap<>();
		light.put("dev_id", "4");
		light.put("dev_mac", "00124B0000000004");
		light.put("dev_port", "01");
		light.put("type", "ZB_KG");
		light.put("room_id", "1");
		light.put("signal", "75");
		// The fragment showing the grids sits in fl_show_device.
		DeviceFragment fragment = (DeviceFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fl_show_device);
		fragment.updateSignal(new Device(light));
		// The update is drawn asynchronously. The value 75 must end up showing the signal2 image.
		waitFor(() -> signal.getVisibility() == View.VISIBLE
				&& shadowOf(signal.getDrawable()).getCreatedFromResId() == R.drawable.signal2);

		// a signal that comes in as the user leaves the picker is dropped
		fragment.updateSignal(new Device(light));
		// No assertion follows: the test relies on idle running without an exception after the
		// picker is destroyed.
		picker.pause().stop().destroy();
		idle();
	}
}
