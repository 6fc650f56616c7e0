/*
 * Base for room lists where each row is a room name above a grid of that room's devices. The rooms
 * supply the rows, and the devices come from a map keyed by room id. Subclasses provide getView.
 * The nested GridView measures its full height so the whole grid shows inside a scrolling row.
 */
package com.valsadex.smarthome.device.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.Room;

import java.util.List;
import java.util.Map;

/**
 * 房间列表适配器基类：每行一个房间（房间名 + 设备网格）
 */
public abstract class BaseDeviceListAdapter extends BaseAdapter {

	protected Context context;
	protected List<Room> groupData;
	/**
	 * Device lists keyed by room id. A subclass reads each row's devices from here using that
	 * row's room id.
	 */
	protected Map<String, List<Device>> childData;

	public BaseDeviceListAdapter(Context context, List<Room> groupData, Map<String, List<Device>> childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public int getCount() {
		return groupData.size();
	}

	@Override
	public Object getItem(int position) {
		return groupData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 行视图的tag
	 */
	public static class GroupViewHolder {
		public TextView tv_room_name;
		public GridView gv_item_list;
	}

	/**
	 * 在ListView中完整展开（不滚动）的GridView
	 */
	public static class ExpandGridView extends GridView {

		public ExpandGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. With AT_MOST,
			// the grid grows to fit all its children instead of scrolling inside the row.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
