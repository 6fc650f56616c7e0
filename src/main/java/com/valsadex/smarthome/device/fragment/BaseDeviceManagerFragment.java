/*
 * Shows rooms and their devices in one list and lets subclasses decide which rooms appear.
 * onViewCreated creates empty group and child containers, asks the subclass to fill them through
 * getShowRoomList, then builds the adapter from them and calls setListener. updateView repeats the
 * fill and refreshes the adapter. updateSignal finds the on-screen cell of one device and swaps
 * its signal icon without rebuilding the list.
 */
package com.valsadex.smarthome.device.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.adapter.BaseDeviceGridAdapter;
import com.valsadex.smarthome.device.adapter.BaseDeviceListAdapter;
import com.valsadex.smarthome.device.adapter.DeviceManagerAdapter;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DeviceManagerFragment派生类的基类
 */
public abstract class BaseDeviceManagerFragment extends Fragment {

	protected Context context;

	protected List<Room> groupData;// 总的需要显示的房间列表
	protected Map<String, List<Device>> childData;// 房间对应的设备列表
	protected List<Device> deviceList; //所有设备
	protected List<Room> allRoomList; //存储所有获取到的房间列表信息

	protected ListView lv_dev_list;
	protected DeviceManagerAdapter deviceManagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_manager, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		//initView
		lv_dev_list = (ListView)view.findViewById(R.id.lv_dev_list);
		//initData
		childData = new HashMap<>();
		// Both containers must exist before getShowRoomList runs, since subclasses fill them
		// there, and the adapter is built from these same instances afterwards.
		groupData = new ArrayList<>();
		getShowRoomList();
		deviceManagerAdapter = new DeviceManagerAdapter(context, groupData, childData);
		lv_dev_list.setAdapter(deviceManagerAdapter);
		// Runs last, so subclasses can rely on the list view and adapter being set.
		setListener();
	}

	protected abstract void setListener();
	
	/**
	 * 获取之前的分组列表信息
	 */
	public abstract void getShowRoomList();

	/**
	 * 更新设备集合信号值
	 */
	public void updateSignal(final Device device) {
		
		// The lookup is posted to the UI thread, where updateView rebuilds the lists and rows, so it
		// never reads them halfway through a rebuild.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (groupData != null) {
					for (int i = 0; i < groupData.size(); i++) {
						//根据id获取分组对象
						if (groupData.get(i).getRoom_id().equals(device.getRoom_id())) {
							// Only rows on screen exist as child views, so the group index is
							// shifted by the first visible position; off-screen groups get null
							// and are skipped.
							int visiblePosition = lv_dev_list.getFirstVisiblePosition();
							if (lv_dev_list.getChildAt(i - visiblePosition) != null) {
								BaseDeviceListAdapter.GroupViewHolder lv_holder = (BaseDeviceListAdapter.GroupViewHolder) lv_dev_list.getChildAt(i - visiblePosition).getTag();
								//获取该分组对应的设备列表
								List<Device> deviceDatas = childData.get(groupData.get(i).getRoom_id());
								for (int j = 0; j < deviceDatas.size(); j++) {
									// Types containing "HW_" are matched by dev_id alone; every
									// other device must match both mac and port.
									if ((deviceDatas.get(j).getDev_mac().equals(device.getDev_mac())&& deviceDatas.get(j).getDev_port().equals(device.getDev_port()) && !device.getType().contains("HW_")) 
											|| (device.getType().contains("HW_") && deviceDatas.get(j).getDev_id().equals(device.getDev_id())))
									{
										int vis = lv_holder.gv_item_list.getFirstVisiblePosition();
										if (lv_holder.gv_item_list
												.getChildAt(j - vis) != null) {
											final BaseDeviceGridAdapter.GridViewHolder gv_holder = (BaseDeviceGridAdapter.GridViewHolder) lv_holder.gv_item_list.getChildAt(j
													- vis).getTag();
											// Posted through the icon's view, which needs no activity,
											// so a detached fragment does not fail here.
											gv_holder.iv_signal.post(new Runnable() {
												
												public void run() {
													int contactStatus = device.getSignal();
													gv_holder.iv_signal
													.setVisibility(View.VISIBLE);
											// -1 hides the icon. Otherwise below 60 uses signal1,
											// 60 to 79 uses signal2, 80 to 99 uses signal3 and 100
											// or more uses signal4, so 75 shows signal2.
											if (contactStatus == -1) {
												gv_holder.iv_signal
												.setVisibility(View.INVISIBLE);
											} else if (contactStatus < 60) {
												gv_holder.iv_signal
												.setImageResource(R.drawable.signal1);
											} else if (contactStatus < 80) {
												gv_holder.iv_signal
												.setImageResource(R.drawable.signal2);
											} else if (contactStatus < 100) {
												gv_holder.iv_signal
												.setImageResource(R.drawable.signal3);
											} else {
												gv_holder.iv_signal
												.setImageResource(R.drawable.signal4);
											}
												}
											});
											
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 视图更新操作
	 */
	public void updateView(){
		// Does nothing before onViewCreated has built the adapter, so early calls do not reach
		// getShowRoomList.
		if (deviceManagerAdapter != null) {
			getShowRoomList();
			deviceManagerAdapter.notifyDataSetChanged();
		}
	}
}
