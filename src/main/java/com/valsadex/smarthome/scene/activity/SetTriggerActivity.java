/*
 * Lets the user choose a trigger device and its state for a scene. The list holds the smart
 * devices followed by the security devices. A tap opens a dialog with three states, and the choice
 * is appended as {mac, port, sta} to the JSON array passed in as "tg_dev". The grown array is
 * returned with result code 1 and the screen closes.
 */
package com.valsadex.smarthome.scene.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择触发设备及其触发状态，加入tg_dev后以结果码1返回
 */
public class SetTriggerActivity extends BaseActivity {

	// 触发状态：关、开、任意（TriggerListActivity把00/01以外的值都显示为"任意"）
	private static final String[] STA_VALUES = { "00", "01", "02" };

	/**
	 * The dialog item index selects the value here: 0 gives "00", 1 gives "01", 2 gives "02", so
	 * the order must match the items in chooseSta.
	 */
	private ImageView btn_back;
	private ListView lv_device_list;

	private List<Device> deviceList; // 智能设备 + 安防设备
	private String tg_dev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_trigger);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_device_list = (ListView) findViewById(R.id.lv_device_list);
		tg_dev = getIntent().getStringExtra("tg_dev");

		deviceList = new ArrayList<>();
		// Smart devices come first, then security devices. List positions index this combined list
		// directly.
		deviceList.addAll(MyApplication.getInstance().getAllDeviceList());
		deviceList.addAll(MyApplication.getInstance().getAllSecurityList());

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_device_list.setAdapter(new DeviceAdapter(this, deviceList));
		lv_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseSta(deviceList.get(position));
			}
		});
	}

	/**
	 * 选择设备的触发状态
	 */
	private void chooseSta(final Device device) {
		String[] items = { getString(R.string.close_trigger), getString(R.string.open_trigger),
				getString(R.string.all_trigger) };
		new AlertDialog.Builder(this).setTitle(device.getDev_mc())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addTrigger(device, STA_VALUES[which]);
					}
				}).show();
	}

	/**
	 * 把触发设备加到tg_dev列表并返回
	 */
	private void addTrigger(Device device, String sta) {
		JSONArray array;
		try {
			// A missing or empty tg_dev starts a new array, and an existing one is extended.
			// Choosing the same device twice adds two entries.
			array = new JSONArray(tg_dev == null || tg_dev.equals("") ? "[]" : tg_dev);
			JSONObject trigger = new JSONObject();
			trigger.put("mac", device.getDev_mac());
			trigger.put("port", device.getDev_port());
			trigger.put("sta", sta);
			array.put(trigger);
		} catch (JSONException e) {
			// A tg_dev that is not a valid JSON array ends here with no result, and the screen
			// stays open.
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("tg_dev", array.toString());
		// The caller receives the whole updated array, not just the new trigger.
		setResult(1, intent);
		finish();
	}

	private class DeviceAdapter extends BaseAdapter {

		private Context context;
		private List<Device> list;

		DeviceAdapter(Context context, List<Device> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_trigger, parent, false);
				// The status text is hidden once, at inflation. Nothing here shows it again, so
				// recycled rows keep it hidden.
				convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
			}
			Device device = list.get(position);
			// The icon depends only on whether the type contains "AQ".
			DeviceControlUtils.setSceneDeviceIcon(device.getPic(), device.getType(),
					(ImageView) convertView.findViewById(R.id.iv_icon), 1, context);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getDev_mc());
			return convertView;
		}
	}
}
