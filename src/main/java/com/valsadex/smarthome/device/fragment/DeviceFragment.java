/*
 * Shows the devices grouped by room. getShowRoomList rebuilds the rows and per-room lists from the
 * application's room and device lists. With TYPE_QUICK, setListener makes a grid tap toggle the
 * device in the application's quick list and map, and the refresh then updates the quick marks.
 */
package com.valsadex.smarthome.device.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按房间显示设备；TYPE_QUICK时点击设备加入或移出快捷菜单
 */
public class DeviceFragment extends BaseDeviceManagerFragment {

	public static final int TYPE_QUICK = 1;

	public static DeviceFragment newInstance(int type) {
		DeviceFragment fragment = new DeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void getShowRoomList() {
		// allRoomList and deviceList are fields of the base fragment, reassigned on every call.
		allRoomList = MyApplication.getInstance().getRoomList();
		deviceList = MyApplication.getInstance().getAllDeviceList();
		// groupData and childData are cleared and refilled rather than replaced, so any adapter
		// holding these same collection objects sees the new contents.
		groupData.clear();
		groupData.addAll(allRoomList);
		childData.clear();
		for (Room room : groupData) {
			childData.put(room.getRoom_id(), new ArrayList<Device>());
		}
		// 不属于任何已知房间的设备不显示
		for (Device device : deviceList) {
			// A device whose room id has no entry gets null here and is skipped.
			List<Device> roomDevices = childData.get(device.getRoom_id());
			if (roomDevices != null) {
				roomDevices.add(device);
			}
		}
	}

	@Override
	protected void setListener() {
		// Other types attach no grid click handling here.
		if (getArguments().getInt("type") == TYPE_QUICK) {
			deviceManagerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Device device = (Device) parent.getItemAtPosition(position);
					List<Device> quickList = MyApplication.getInstance().getQuickList();
					Map<String, Device> quickMap = MyApplication.getInstance().getQuickMap();
					if (quickMap.containsKey(device.getDev_id())) {
						// quickMap.remove returns the stored Device, and that same object is then
						// removed from quickList, keeping the list and the map in step.
						quickList.remove(quickMap.remove(device.getDev_id()));
					} else {
						quickList.add(device);
						quickMap.put(device.getDev_id(), device);
					}
					// Rebinding redraws the quick marks, which the grid reads from quickMap.
					deviceManagerAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
