/*
 * Edits the list of trigger devices for a scene. The incoming "tg_dev" JSON array is parsed into
 * Trigger objects and shown in a swipe-to-delete list, with names, icons and status text looked up
 * by mac and port in the app's device and security lists. Adding goes through SetTriggerActivity
 * with request code 4, and the "tg_dev" it returns replaces the whole list. Leaving by the back
 * button or back key returns the list, rebuilt as JSON, with result code 1. The activity and its
 * adapter share one triggerList, so deletions and reloads change it in place and then call
 * notifyDataSetChanged.
 */
package com.valsadex.smarthome.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.app.widget.SquareLayout;
import com.valsadex.smarthome.app.widget.draglistview.DragDelItem;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;
import com.valsadex.smarthome.scene.entity.Trigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerListActivity extends BaseActivity {

	private ListView lv_trigger_list;

	private ImageView btn_back, btn_add;

	/**
	 * Both lists come from MyApplication in onCreate and are searched by mac and port in getView
	 * to show each trigger's name and icon.
	 */
	private List<Device> deviceList,securityList;// 全部设备

	/**
	 * tg_dev holds the triggers as a JSON array. exist_tg is passed on unchanged to
	 * SetTriggerActivity and defaults to "[]".
	 */
	private String tg_dev, exist_tg;

	/**
	 * The adapter holds this same instance, so the list is cleared and refilled rather than
	 * replaced; a new list object would leave the adapter showing the old one.
	 */
	private List<Trigger> triggerList; // 配置的触发列表

	/**
	 * Template filled by makecon. Values are put in by plain text replacement with no JSON
	 * escaping.
	 */
	private String tg_dev_mode = "{\"mac\":\"[mac]\",\"port\":\"[port]\",\"sta\":\"[sta]\"}";

	private TriggerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trigger_list);
		deviceList = MyApplication.getInstance().getAllDeviceList();
		securityList =MyApplication.getInstance().getAllSecurityList();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_add = (ImageView) findViewById(R.id.btn_add);
		lv_trigger_list = (ListView) findViewById(R.id.lv_trigger_list);
		Intent intent = getIntent();
		tg_dev = intent.getStringExtra("tg_dev");
		exist_tg = intent.getStringExtra("exist_tg");
		Log.i("MySceneLog", "list exist_tg == " + exist_tg);
		// A missing or empty extra, or the literal text "null", is treated as an empty array.
		if (exist_tg == null || exist_tg.equals("") || exist_tg.equals("null")) {
			exist_tg = "[]";
		}
		
		
		Log.i("MySceneLog", "tg_dev == " + tg_dev);
		triggerList = new ArrayList<Trigger>();
		// When tg_dev is null or empty, the list starts empty. Otherwise each element's mac, port
		// and sta are read with toString.
		if (tg_dev != null && !tg_dev.equals("")) {
			List<Map<String, Object>> list = JsonUtils.jsonStringToList(tg_dev,
					new String[] { "mac", "port", "sta" }, null);
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> m = list.get(i);
				triggerList.add(new Trigger(m.get("mac").toString(), m.get(
						"port").toString(), m.get("sta").toString()));
			}
		}

		btn_back.setOnClickListener(listener);
		btn_add.setOnClickListener(listener);

		adapter = new TriggerListAdapter(this, triggerList);
		lv_trigger_list.setAdapter(adapter);
	}

	/**
	 * 获取最终触发设备拼接
	 */
	public String getTriggerResult(List<Trigger> triggerList) {
		// Example: triggers (A,1,01) and (B,2,00) give
		// [{"mac":"A","port":"1","sta":"01"},{"mac":"B","port":"2","sta":"00"}]. An empty list
		// gives "[]".
		String result = "[";
		for (int i = 0; i < triggerList.size(); i++) {
			
			result += makecon(triggerList.get(i));
			// A comma is added only between elements, so there is none after the last one.
			if (i != triggerList.size() - 1) {
				result += ",";
			}
		}
		result += "]";
		return result;
	}

	public String makecon(Trigger t) {
		// String.replace swaps every occurrence, and each placeholder appears once in the
		// template.
		String str = tg_dev_mode;
		str = str.replace("[mac]", t.getMac());
		str = str.replace("[port]", t.getPort());
		str = str.replace("[sta]", t.getSta());
		return str;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Intent intent = new Intent();
				// The caller gets the current, possibly edited list under "tg_dev" with result
				// code 1.
				intent.putExtra("tg_dev", getTriggerResult(triggerList));
				setResult(1, intent);
				finish();
				break;
			case R.id.btn_add:
				Intent triggerIntent = new Intent(TriggerListActivity.this,
						SetTriggerActivity.class);
				// The current list is sent so SetTriggerActivity can build on it. The list it
				// sends back becomes the whole new list.
				triggerIntent.putExtra("tg_dev",
						getTriggerResult(triggerList));
				triggerIntent.putExtra("exist_tg", exist_tg);
				startActivityForResult(triggerIntent, 4);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 4 reloads the list. Any other result leaves it as it was.
		if (requestCode == 4 && resultCode == 1) {
			tg_dev = data.getStringExtra("tg_dev");
			// clear() keeps the adapter's reference to the same list object.
			triggerList.clear();
			if (tg_dev != null && !tg_dev.equals("")) {
				List<Map<String, Object>> list = JsonUtils.jsonStringToList(
						tg_dev, new String[] { "mac", "port", "sta" }, null);
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> m = list.get(i);
					Trigger t = new Trigger(m.get("mac").toString(), m
							.get("port").toString(), m.get("sta").toString());
					triggerList.add(t);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as btn_back, so the list is returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("tg_dev", getTriggerResult(triggerList));
			setResult(1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class TriggerListAdapter extends BaseAdapter {

		private Context context;
		private List<Trigger> list;

		public TriggerListAdapter(Context context, List<Trigger> list) {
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
			// A final copy is needed because the delete listener created below captures it.
			final int positionTemp = position;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// 实例化继承自DragDelItem的item view，实现侧滑删除。
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_trigger, null);
				View menuView = View.inflate(context.getApplicationContext(),
						R.layout.layout_item_delete, null);
				// DragDelItem wraps the row and the delete menu so the row can be swiped sideways
				// to show delete.
				convertView = new DragDelItem(convertView, menuView);
				viewHolder = new ViewHolder(convertView);
			} else {
				// The ViewHolder constructor stored itself as the view's tag.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置删除按钮的点击事件
			final DragDelItem convertViewTemp = (DragDelItem) convertView;
			Trigger t = list.get(position);
			Device d = null;
			boolean isAF=false;
			boolean searching = true;
			// The last row hides its divider line. All other rows show it again, which matters
			// when a view is recycled.
			if(position==list.size()-1){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			// Cleared first, so a recycled row whose trigger matches no device shows no other name or icon.
			viewHolder.tv_name.setText("");
			viewHolder.iv_icon.setImageDrawable(null);
			//安防设备和普通设备显示的状态不一样
			for (int i = 0; i < deviceList.size(); i++) {
				Device device = deviceList.get(i);
				if (device.getDev_mac().equals(t.getMac())
						&& device.getDev_port().equals(t.getPort())) {
					Log.i("MySceneLog", device.toString());
					d = device;
					DeviceControlUtils.setSceneDeviceIcon(device.getPic(),
							device.getType(), viewHolder.iv_icon, 1, context);
					viewHolder.tv_name.setText(device.getDev_mc());
					isAF=false;
					searching = false;
				}
			}
			if (searching) {
				for (int i = 0; i < securityList.size(); i++) {
					Device device = securityList.get(i);
					if (device.getDev_mac().equals(t.getMac())
							&& device.getDev_port().equals(t.getPort())) {
						DeviceControlUtils.setSceneDeviceIcon(device.getPic(),
								device.getType(), viewHolder.iv_icon, 1, context);
						viewHolder.tv_name.setText(device.getDev_mc());
						isAF=true;
					}
				}
			}
			// A LOCK device always shows open_lock whatever its sta. d is only set from
			// deviceList, so a security device never takes this branch.
			if (d != null && d.getType().equals("LOCK")) {
				viewHolder.tv_sta.setText(R.string.open_lock);
			} else {
				// "00" maps to close, "01" to open and any other value to "all". Security devices
				// use the work strings and other devices the trigger strings.
				if (t.getSta().equals("00")) {
					if(isAF){
						viewHolder.tv_sta.setText(R.string.close_work);
					}else{
						viewHolder.tv_sta.setText(R.string.close_trigger);
					}
				} else if (t.getSta().equals("01")) {
					if(isAF){
						viewHolder.tv_sta.setText(R.string.open_work);
					}else{
						viewHolder.tv_sta.setText(R.string.open_trigger);
					}
				} else {
					if(isAF){
						viewHolder.tv_sta.setText(R.string.all_work);
					}else{
						viewHolder.tv_sta.setText(R.string.all_trigger);
					}
				}
			}
			// The listener is set again on every bind so that it removes the position now shown,
			// not the one from the view's earlier use.
			viewHolder.sl_item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关闭menu
					convertViewTemp.smoothCloseMenu();
					// 删除item
					triggerList.remove(positionTemp);
					// 刷新listview
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		private ImageView iv_icon, line;
		private TextView tv_name, tv_sta;
		private SquareLayout sl_item_delete;

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_sta = (TextView) v.findViewById(R.id.tv_status);
			sl_item_delete = (SquareLayout) v
					.findViewById(R.id.sl_item_delete);
			line = (ImageView) v.findViewById(R.id.line);
			v.setTag(this);
		}
	}

}
