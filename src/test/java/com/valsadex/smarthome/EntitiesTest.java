/*
 * Checks the rules the entities rest on: building entities from maps, number-based sorting,
 * surviving a Parcel round trip, and the application's exit. Camera maps are read by JsonUtils
 * from the result array of CAMERAS using a keyword list. Room, HWKeyCode and EditDevice are built
 * directly, and the last test builds two plain activities.
 */
package com.valsadex.smarthome;

import android.app.Activity;
import android.os.Parcel;

import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.camera.entity.Camera;
import com.valsadex.smarthome.device.entity.EditDevice;
import com.valsadex.smarthome.device.entity.HWKeyCode;
import com.valsadex.smarthome.device.entity.Room;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the entities and the JSON parsing rest on.
 */
public class EntitiesTest extends AppTestBase {

	/**
	 * The extra key is not in the keyword list passed to jsonStringToList. The Camera built from
	 * that map is still checked only for the six keyword fields.
	 */
	private static final String CAMERAS = "{\"result\":[{\"id\":\"7\",\"cam_id\":\"3000001\",\"cam_name\":\"Door\","
			+ "\"cam_pwd\":\"a1b2\",\"room_id\":\"13\",\"cam_type\":\"ip_cam\",\"extra\":\"x\"}]}";

	@Test
	public void cameraAndRoomMapsAreReadInKeywordOrder() {
		// get(0) takes the only element of the result array.
		Map<String, Object> map = JsonUtils.jsonStringToList(CAMERAS, new String[]{"id", "cam_id", "cam_name",
				"cam_pwd", "room_id", "cam_type"}, "result").get(0);
		Camera camera = new Camera(map);
		assertEquals(Arrays.asList("7", "3000001", "Door", "a1b2", "13", "ip_cam"), Arrays.asList(camera.getId(),
				camera.getCam_id(), camera.getCam_name(), camera.getCam_pwd(), camera.getRoom_id(), camera.getCam_type()));

		Map<String, Object> roomMap = new HashMap<>();
		roomMap.put("mc", "Kitchen");
		roomMap.put("type", "t");
		roomMap.put("size", "3");
		roomMap.put("xh", "10");
		roomMap.put("room_id", "5");
		Room room = new Room(roomMap);
		assertEquals("Kitchen|t|3|10|5", room.getMc() + "|" + room.getType() + "|" + room.getSize() + "|"
				+ room.getXh() + "|" + room.getRoom_id());
	}

	@Test
	public void roomsAndKeyCodesSortByNumber() {
		// The xh values 10 and 9 are compared as numbers, so room b (9) sorts first. Compared as
		// strings, "10" would come before "9".
		List<Room> rooms = new ArrayList<>(Arrays.asList(new Room("1", "a", "", "10"), new Room("2", "b", "", "9")));
		Collections.sort(rooms);
		assertEquals("b", rooms.get(0).getMc());

		// Per the asserted xh list 0, 3, 11: "bad" gets 0, k_x_2 gets 3 and k_x_10 gets 11, in
		// ascending order.
		List<HWKeyCode> codes = new ArrayList<>(Arrays.asList(new HWKeyCode("k_x_10", "", false),
				new HWKeyCode("k_x_2", "", false), new HWKeyCode("bad", "", false)));
		Collections.sort(codes);
		assertEquals(Arrays.asList(0, 3, 11), Arrays.asList(codes.get(0).getXh(), codes.get(1).getXh(),
				codes.get(2).getXh()));
	}

	@Test
	public void editDeviceSurvivesAParcel() {
		EditDevice device = new EditDevice("Lamp", "ZB_KG", "00AA", "pic1", "3", "brand", "code");
		device.setGw_mac("GW");
		Parcel parcel = Parcel.obtain();
		device.writeToParcel(parcel, 0);
		// The position must go back to 0 before reading. Otherwise createFromParcel would start
		// reading after the data just written.
		parcel.setDataPosition(0);
		EditDevice copy = EditDevice.CREATOR.createFromParcel(parcel);
		assertEquals(device.toString(), copy.toString());
		// The constructor passes no dev_id, yet the copy reports 0000 next to the brand and code
		// it was given.
		assertEquals("0000|brand|code", copy.getDev_id() + "|" + copy.getHw_brand() + "|" + copy.getHw_code());
	}

	@Test
	public void exitFinishesEveryActivity() {
		// Two separate activities show that exit finishes all of them, not only the latest one.
		Activity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Activity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		MyApplication.getInstance().exit();
		assertTrue(first.isFinishing() && second.isFinishing());
	}
}
