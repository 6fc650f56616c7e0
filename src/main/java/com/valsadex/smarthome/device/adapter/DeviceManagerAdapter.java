/*
 * Builds each room row of the device manager list: the room name plus a grid backed by a new
 * BaseDeviceGridAdapter over that room's devices. One grid click listener, set from outside, is
 * attached to every row's grid, so that listener receives the grid itself as parent.
 */
package com.valsadex.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.Room;

import java.util.List;
import java.util.Map;

/**
 * 设备管理列表适配器
 */
public class DeviceManagerAdapter extends BaseDeviceListAdapter {

	// 设备网格的点击监听（设到每个房间的GridView上，getItemAtPosition得到Device）
	private AdapterView.OnItemClickListener onItemClickListener;

	public DeviceManagerAdapter(Context context, List<Room> groupData, Map<String, List<Device>> childData) {
		super(context, groupData, childData);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		// Rebinding the rows attaches the new listener to the grids that are already shown.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_room, parent, false);
			holder = new GroupViewHolder();
			holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
			holder.gv_item_list = (GridView) convertView.findViewById(R.id.gv_item_list);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Room room = groupData.get(position);
		holder.tv_room_name.setText(room.getMc());
		// A new grid adapter is created on every bind. childData must hold a list for every room
		// id, and DeviceFragment.getShowRoomList puts one in for each room.
		holder.gv_item_list.setAdapter(new BaseDeviceGridAdapter(context, childData.get(room.getRoom_id())));
		// The grid is passed as parent, so parent.getItemAtPosition in the listener returns the
		// Device of the tapped cell.
		holder.gv_item_list.setOnItemClickListener(onItemClickListener);
		return convertView;
	}
}
