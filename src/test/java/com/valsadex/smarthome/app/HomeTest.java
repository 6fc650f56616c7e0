/*
 * Drives MainActivity after signedIn and waits for its background loads to fill the application's
 * lists before asserting on the sample data. The first test follows the security list, the device
 * maps, the camera strip, the camera grid and the quick button. The second sends the session-error
 * broadcast and expects to be taken back to the login screen.
 */
package com.valsadex.smarthome.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.global.FList;
import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.LoginActivity;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.device.activity.AddQuickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen after login: security panel, cameras, device lists, quick menu and session loss.
 */
public class HomeTest extends AppTestBase {

	@Test
	public void homeScreenLoadsDevicesAndCameras() throws Exception {
		signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView security = (ListView) main.findViewById(R.id.lv_security_list);
		// The wait is on the list's adapter rather than on app's lists, so the views are filled
		// too and not only the data.
		waitFor(() -> security.getAdapter().getCount() == 3);
		assertEquals(2, app.getRoomList().size());
		assertEquals(2, app.getAllDeviceList().size());
		assertEquals(3, app.getSecurityMap().size());
		assertEquals("Siren", app.getDeviceMapByMac().get("00124B0000000003").get("01").getDev_mc());
		assertEquals("Ceiling light", app.getDeviceMapByMac().get("00124B0000000004").get("01").getDev_mc());

		// Cameras are loaded apart from the devices, so they get a wait of their own in both app's
		// camera list and FList.
		waitFor(() -> app.getCameraList().size() == 1 && FList.getInstance().size() == 1);
		RecyclerView strip = (RecyclerView) main.findViewById(R.id.rcv_camera_list);
		// One camera gives two strip items. The strip holds one more item than there are cameras.
		assertEquals(2, strip.getAdapter().getItemCount());
		main.findViewById(R.id.btn_camera).performClick();
		// idle lets the view switch started by the click run before the grid is read.
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gv_camera_list);
		assertEquals(1, grid.getAdapter().getCount());
		TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.tv_camera_name);
		assertEquals("Living room camera", name.getText().toString());

		main.findViewById(R.id.btn_quick).performClick();
		// getNextStartedActivity returns the recorded intent without starting the activity.
		assertEquals(AddQuickActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sessionErrorReturnsToLogin() throws Exception {
		signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The broadcast is sent only after the security list has loaded, so the test covers a
		// session lost during use.
		waitFor(() -> app.getSecurityList().size() == 3);
		app.sendBroadcast(new Intent("com.valsadex.smarthome.SESSION_ID_ERROR"));
		idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
