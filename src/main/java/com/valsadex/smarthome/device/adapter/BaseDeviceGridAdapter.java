/*
 * Fills one room's device grid: each cell shows the type-based icon, the device name, a
 * signal-strength icon and a mark when the device is in the application's quick menu. Cell views
 * are reused through a GridViewHolder stored as the view tag.
 */
package com.valsadex.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;

import java.util.List;

/**
 * 房间内设备网格适配器
 */
public class BaseDeviceGridAdapter extends BaseAdapter {

	private Context context;
	private List<Device> list;

	public BaseDeviceGridAdapter(Context context, List<Device> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		// Only a freshly inflated cell looks up its child views. Recycled cells reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_device, parent, false);
			holder = new GridViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_quick = (TextView) convertView.findViewById(R.id.tv_quick);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		Device device = list.get(position);
		// The icon depends only on whether the type contains "AQ". The pic, mode and context
		// arguments are not used by setSceneDeviceIcon.
		DeviceControlUtils.setSceneDeviceIcon(device.getPic(), device.getType(), holder.iv_icon, 1, context);
		holder.tv_name.setText(device.getDev_mc());
		// 信号图标，规则同BaseDeviceManagerFragment.updateSignal
		int signal = device.getSignal();
		// Visibility is reset first because a recycled cell may have been hidden by an earlier
		// device with signal -1.
		holder.iv_signal.setVisibility(View.VISIBLE);
		// Device sets -1 when the signal is missing or not numeric. Other values pick a bucket: 45
		// gives signal1, 75 gives signal2, 99 gives signal3, 100 or more gives signal4. A negative
		// value other than -1 falls into signal1.
		if (signal == -1) {
			holder.iv_signal.setVisibility(View.INVISIBLE);
		} else if (signal < 60) {
			holder.iv_signal.setImageResource(R.drawable.signal1);
		} else if (signal < 80) {
			holder.iv_signal.setImageResource(R.drawable.signal2);
		} else if (signal < 100) {
			holder.iv_signal.setImageResource(R.drawable.signal3);
		} else {
			holder.iv_signal.setImageResource(R.drawable.signal4);
		}
		// 已加入快捷菜单的设备显示标记
		holder.tv_quick.setVisibility(MyApplication.getInstance().getQuickMap()
				.containsKey(device.getDev_id()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 网格单元视图的tag
	 */
	public static class GridViewHolder {
		public ImageView iv_icon;
		public ImageView iv_signal;
		public TextView tv_name;
		public TextView tv_quick;
	}
}
