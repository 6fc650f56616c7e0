/*
 * Exercises the camera features reachable from MainActivity and checks each change in three
 * places: the contact database, app's camera list, and StubNet.api's camera rows. home signs in
 * and waits for loading to finish. sent and last read the app's broadcasts by action suffix, and
 * next builds the activity that main last started. Tests that need the settings screen go through
 * controlScreen, which adds a camera before home loads, so that camera sits at index 1 after the
 * sample camera at index 0.
 */
package com.valsadex.smarthome.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.camera.activity.AddContactActivity;
import com.valsadex.smarthome.camera.activity.CallActivity;
import com.valsadex.smarthome.camera.activity.MainControlActivity;
import com.valsadex.smarthome.camera.activity.ModifyNpcPasswordActivity;
import com.valsadex.smarthome.camera.activity.PlayBackListActivity;
import com.valsadex.smarthome.device.activity.ChoseRoomActivity;
import com.valsadex.smarthome.stub.StubNet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera jobs from the home screen: the strip, adding a camera, and its settings screen.
 */
public class CameraTest extends AppTestBase {

	/**
	 * Prefix shared by every broadcast action that sent and last match.
	 */
	private static final String ACTION = "com.valsadex.smarthome.";

	/**
	 * The controller is kept so tests can pause and resume the home screen.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	private void home() throws Exception {
		signedIn();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		// Waits for cameras, both rooms, and one RET_GET_REMOTE_DEFENCE broadcast per camera, so
		// each camera's query has answered before a test begins.
		waitFor(() -> !app.getCameraList().isEmpty() && app.getRoomList().size() == 2
				&& sent("RET_GET_REMOTE_DEFENCE").size() == app.getCameraList().size());
	}

	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		// The broadcast list is copied before looping because background threads can add
		// broadcasts while the loop runs.
		for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
			if ((ACTION + action).equals(intent.getAction())) found.add(intent);
		}
		return found;
	}

	private Intent last(String action) {
		List<Intent> found = sent(action);
		// Throws when no broadcast with that action was sent, since get(-1) is out of range.
		return found.get(found.size() - 1);
	}

	private Contact contact(String id) {
		// Contacts are stored per active user NpcCommon.mThreeNum. The test at delete expects null
		// once the contact is gone.
		return DataManager.findContactByActiveUserAndContactId(app, NpcCommon.mThreeNum, id);
	}

	private <T extends Activity> T next(Class<T> type) {
		// Builds the activity from the intent main last started, so its extras reach the new
		// screen. Each call takes the next intent in the queue.
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private View item(int position) {
		// Strip positions hold the cameras in list order, followed by the add entry. With two
		// cameras, position 2 is the add entry.
		return ((RecyclerView) main.findViewById(R.id.rcv_camera_list)).findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void cameraStripOpensMonitorPlaybackAndAddAndBindsTheDoorbell() throws Exception {
		// The doorbell is added before home so it loads together with the sample camera and takes
		// strip position 1.
		StubNet.api.addCamera(GW_MAC, "2", "3000003", "Bell", "abc123", "1", "video_door");
		// Gives the doorbell one record file, which becomes the single row of the playback list.
		P2PHandler.getInstance().addRecordFile("3000003", "rec1.mp4");
		home();
		waitFor(() -> !sent("RET_SET_BIND_ALARM_ID").isEmpty());
		P2PHandler.getInstance().getBindAlarmId("3000003", "abc123");
		// The bind-alarm list read back from the device contains the signed-in user's id.
		assertTrue(Arrays.asList(last("RET_GET_BIND_ALARM_ID").getStringArrayExtra("data")).contains(NpcCommon.mThreeNum));

		item(0).performClick();
		assertEquals("Living room camera", text(next(CallActivity.class), R.id.tv_monitor_name));
		// A long click opens playback, where a plain click on position 0 opened the monitor.
		item(1).performLongClick();
		PlayBackListActivity playback = next(PlayBackListActivity.class);
		assertEquals("Bell", text(playback, R.id.tv_playback_title));
		assertEquals("rec1.mp4", ((ListView) playback.findViewById(R.id.lv_record_files)).getAdapter().getItem(0));
		item(2).performClick();
		assertEquals(AddContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void fill(AddContactActivity add, String... values) {
		int[] ids = {R.id.input_device_id, R.id.input_contact_name, R.id.input_contact_pwd, R.id.input_new_pwd1, R.id.input_new_pwd2};
		// The values must come in ids order: device id, name, old password, then the new password
		// twice.
		for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(values[i]);
		add.findViewById(R.id.bt_ensure).performClick();
	}

	@Test
	public void addingACameraSetsTheDevicePasswordAndStoresIt() throws Exception {
		home();
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		fill(add, "3000005", "Porch", "0123", "abc123", "abc123");
		waitFor(add::isFinishing);
		assertEquals("Porch|abc123", contact("3000005").contactName + "|" + contact("3000005").contactPassword);
		// The new camera is appended after the sample camera at index 1.
		assertEquals("3000005", app.getCameraList().get(1).getCam_id());
		assertEquals("Porch|abc123", StubNet.api.cameras(GW_MAC).get(1).get("cam_name") + "|"
				+ StubNet.api.cameras(GW_MAC).get(1).get("cam_pwd"));
		P2PHandler.getInstance().getNpcSettings("3000005", "123");
		assertEquals(9999, last("ACK_RET_GET_NPC_SETTINGS").getIntExtra("result", 0));
		// The strip name is checked only after pause and resume, the step this test relies on to
		// redraw the strip.
		home.pause().resume();
		idle();
		assertEquals("Porch", ((TextView) item(1).findViewById(R.id.tv_camera_name)).getText().toString());
	}

	@Test
	public void addingTellsWhenTheServerCannotSaveTheCamera() throws Exception {
		home();
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// Only requests whose URL contains api_get_max_id fail; the rest still reach StubNet.api.
		// The screen finishes anyway and shows the operator-fault toast.
		failRequests("api_get_max_id");
		fill(add, "3000008", "Porch", "123", "abc123", "abc123");
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.net_error_operator_fault), ShadowToast.getTextOfLatestToast());
	}

	/** each bad input gives its toast, the later ones after the device took the password */
	@Test
	public void addingRefusesBadInputAndAddsNothing() throws Exception {
		StubNet.api.addCamera(GW_MAC, "2", "3000007", "Yard", "abc123", "1", "ip_cam");
		home();
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// Each row holds the five fill values and the expected toast. The rows cover, in order: an
		// empty old password, a confirmation that differs, the simple password 123456, an id
		// starting with 0, the six-letter name Garden, and the existing camera 3000007. The same
		// screen is reused, so each fill overwrites the one before.
		Object[][] cases = {
				{"3000006", "Gate", "", "abc123", "abc123", R.string.input_old_device_pwd},
				{"3000006", "Gate", "1", "abc123", "abc124", R.string.pwd_inconsistence},
				{"3000006", "Gate", "1", "123456", "123456", R.string.simple_password},
				{"0300006", "Gate", "1", "abc123", "abc123", R.string.device_id_invalid},
				{"3000006", "Garden", "1", "abc123", "abc123", R.string.over_five_word},
				{"3000007", "Gate", "abc123", "abc456", "abc456", R.string.contact_already_exist}};
		for (Object[] c : cases) {
			fill(add, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
			String message = add.getString((Integer) c[5]);
			waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		}
		// Two contacts means the sample camera plus Yard: none of the six cases added anything.
		assertEquals(2, DataManager.findContactByActiveUser(app, NpcCommon.mThreeNum).size());
		assertEquals(2, app.getCameraList().size());
		assertEquals(2, StubNet.api.cameras(GW_MAC).size());
		// Refusals leave the add screen open.
		assertFalse(add.isFinishing());
		// the device of the contact that already exists was not given the new password
		int answers = sent("RET_GET_IMAGE_REVERSE").size();
		// One more image-reverse answer to a query with abc123 shows the device still accepts its
		// old password.
		P2PHandler.getInstance().getNpcSettings("3000007", "abc123");
		assertEquals(answers + 1, sent("RET_GET_IMAGE_REVERSE").size());
	}

	private MainControlActivity control(String camId) throws Exception {
		return controlScreen(camId).get();
	}

	/**
	 * Adds camId in room 2, opens home, switches to the camera grid, clicks grid position 1 (the
	 * added camera), and builds MainControlActivity from the intent that click started.
	 */
	private ActivityController<MainControlActivity> controlScreen(String camId) throws Exception {
		StubNet.api.addCamera(GW_MAC, "2", camId, "Porch", "abc123", "2", "ip_cam");
		home();
		main.findViewById(R.id.btn_camera).performClick();
		idle();
		GridView grid = main.findViewById(R.id.gv_camera_list);
		// getView with a null convertView builds a fresh row just for the click, dispatched as
		// position 1 with id 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		return Robolectric.buildActivity(MainControlActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void renameRefusesAnEmptyNameAndSavesANewOne() throws Exception {
		MainControlActivity control = control("3000011");
		control.findViewById(R.id.name_control).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The name field is the first child of the dialog's content frame.
		EditText name = (EditText) ((FrameLayout) dialog.findViewById(R.id.fl_dialog_content)).getChildAt(0);
		name.setText("");
		dialog.findViewById(R.id.bt_dialog_positive).performClick();
		assertEquals(control.getString(R.string.you_have_not_entered_any_content), ShadowToast.getTextOfLatestToast());
		// An empty name shows the toast and leaves the dialog open.
		assertTrue(dialog.isShowing());
		name.setText("Den");
		dialog.findViewById(R.id.bt_dialog_positive).performClick();
		// The rename reaches the server asynchronously, so the test waits there first, then checks
		// the contact and the camera list.
		waitFor(() -> "Den".equals(StubNet.api.cameras(GW_MAC).get(1).get("cam_name")));
		assertEquals("Den", contact("3000011").contactName);
		assertEquals("Den", app.getCameraList().get(1).getCam_name());
	}

	@Test
	public void passwordAndRoomChangesReachTheContactListAndServer() throws Exception {
		MainControlActivity control = control("3000012");
		control.findViewById(R.id.security_control).performClick();
		// The security entry opens the password screen.
		Activity modify = next(ModifyNpcPasswordActivity.class);
		((EditText) modify.findViewById(R.id.et_old_pwd)).setText("abc123");
		((EditText) modify.findViewById(R.id.et_new_pwd)).setText("xyz789");
		((EditText) modify.findViewById(R.id.et_confirm_pwd)).setText("xyz789");
		modify.findViewById(R.id.bt_save).performClick();
		waitFor(modify::isFinishing);
		// The new password must appear in the contact, in app's camera list and on the server.
		assertEquals("xyz789", contact("3000012").contactPassword);
		assertEquals("xyz789", app.getCameraList().get(1).getCam_pwd());
		assertEquals("xyz789", StubNet.api.cameras(GW_MAC).get(1).get("cam_pwd"));

		// The defence-area entry opens the room chooser.
		control.findViewById(R.id.defenceArea_control).performClick();
		Activity chose = next(ChoseRoomActivity.class);
		ListView rooms = chose.findViewById(R.id.lv_room_list);
		// Picking the first room moves the camera from room 2, set in controlScreen, to room 1.
		rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
		waitFor(chose::isFinishing);
		assertEquals("1", app.getCameraList().get(1).getRoom_id());
		assertEquals("1", StubNet.api.cameras(GW_MAC).get(1).get("room_id"));
	}

	private boolean drawn(ImageView view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing the states
		// tells which resource the background came from.
		return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable, null).getConstantState();
	}

	@Test
	public void panelsSwapInAndBackAndTheReverseSwitchFollowsTheDevice() throws Exception {
		MainControlActivity control = control("3000013");
		// Each pair is a panel button and the title its panel must show.
		int[][] panels = {{R.id.net_control, R.string.cam_net_control}, {R.id.alarm_control, R.string.cam_alarm_control},
				{R.id.record_control, R.string.cam_record_control}};
		for (int[] panel : panels) {
			control.findViewById(panel[0]).performClick();
			idle();
			assertEquals(control.getString(panel[1]), text(control, R.id.tv_panel_title));
			assertFalse(control.findViewById(R.id.name_control).isShown());
			// Back closes the panel, not the screen; the isFinishing check after the loop confirms
			// this.
			control.onBackPressed();
			idle();
			// The panel title is removed from the view tree, not just hidden.
			assertNull(control.findViewById(R.id.tv_panel_title));
			assertTrue(control.findViewById(R.id.name_control).isShown());
		}
		assertFalse(control.isFinishing());

		ImageView reverse = control.findViewById(R.id.iv_reverse);
		// The reverse switch starts closed, and one click opens it. The device then reports type
		// 1.
		assertTrue(reverse.isShown() && drawn(reverse, R.drawable.switch_close));
		reverse.performClick();
		idle();
		assertTrue(reverse.isShown() && drawn(reverse, R.drawable.switch_open));
		P2PHandler.getInstance().getNpcSettings("3000013", "abc123");
		assertEquals(1, last("RET_GET_IMAGE_REVERSE").getIntExtra("type", -1));

		// the click that sends 0 gets a network error (9998) for its answer: 0 is sent again
		P2PHandler.getInstance().p2pInit(app, new P2PListener(), null);
		// This click runs with P2P initialised without a SettingListener. The listener is restored
		// afterwards, and the test then delivers the answer itself as a broadcast.
		reverse.performClick();
		P2PHandler.getInstance().p2pInit(app, new P2PListener(), new SettingListener());
		app.sendBroadcast(new Intent(ACTION + "ACK_VRET_SET_IMAGEREVERSE").putExtra("result", 9998));
		idle();
		// After the error answer, the switch shows closed again and the device reports type 0.
		assertTrue(reverse.isShown() && drawn(reverse, R.drawable.switch_close));
		P2PHandler.getInstance().getNpcSettings("3000013", "abc123");
		assertEquals(0, last("RET_GET_IMAGE_REVERSE").getIntExtra("type", -1));
	}

	@Test
	public void deleteRemovesTheCameraEverywhereAndClosesTheScreen() throws Exception {
		MainControlActivity control = control("3000014");
		// Delete asks for confirmation; the positive button carries it out.
		control.findViewById(R.id.delete_control).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive).performClick();
		waitFor(control::isFinishing);
		// The camera must be gone from the contacts, from app's camera list and from the server.
		assertNull(contact("3000014"));
		assertEquals(1, app.getCameraList().size());
		assertEquals(1, StubNet.api.cameras(GW_MAC).size());
	}

	@Test
	public void deleteAnsweredAfterTheUserLeftStillRemovesTheCamera() throws Exception {
		ActivityController<MainControlActivity> control = controlScreen("3000015");
		control.get().findViewById(R.id.delete_control).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive).performClick();
		// The screen is destroyed before the answer arrives. The toast is matched against the
		// application's string because the activity is gone.
		control.pause().stop().destroy();
		waitFor(() -> app.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
		// The camera list still drops the camera, down to the sample one.
		assertEquals(1, app.getCameraList().size());
	}
}
