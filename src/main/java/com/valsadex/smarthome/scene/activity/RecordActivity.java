/*
 * Shows alert messages fetched from the server for the current gateway and the "type" extra. Once
 * the request returns, the records are parsed and those whose dev_mac equals the "mac" extra are
 * kept, or all records when that extra is absent. The list then refreshes. Until the reply
 * arrives, or when nothing matches, the empty view is shown.
 */
package com.valsadex.smarthome.scene.activity;

import android.os.Bundle;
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
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 报警记录（extras：int type 消息类型，String mac 只看这个设备的记录）
 */
public class RecordActivity extends BaseActivity {

	private List<Map<String, Object>> recordList = new ArrayList<>();
	private RecordAdapter adapter;
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		// Without the extra, message type 0 is requested.
		int type = getIntent().getIntExtra("type", 0);
		mac = getIntent().getStringExtra("mac");

		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv_record_list = (ListView) findViewById(R.id.lv_record_list);
		lv_record_list.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new RecordAdapter();
		lv_record_list.setAdapter(adapter);

		// Fills the gateway MAC and message type into the API template.
		String url = HttpInterfaces.api_sel_msg_list.replace("[gw_mac]", MyApplication.getInstance().getGw_mac())
				.replace("[msg_type]", type + "");
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				toast(R.string.net_error);
			}

			@Override
			public void onResponse(String response, int id) {
				// Reads the "result" array of the reply into maps holding only these five keys.
				List<Map<String, Object>> list = JsonUtils.jsonStringToList(response,
						new String[]{"id", "dev_mac", "dev_mc", "msg", "time"}, "result");
				// The records are replaced, not added to, so a repeated reply does not duplicate
				// rows.
				recordList.clear();
				for (Map<String, Object> record : list) {
					// A null mac keeps every record, and otherwise only rows from that device are
					// kept.
					if (mac == null || mac.equals(record.get("dev_mac"))) {
						recordList.add(record);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_record, parent, false);
			}
			// Each row shows the device name, message and time as they came from the server.
			Map<String, Object> record = recordList.get(position);
			((TextView) convertView.findViewById(R.id.tv_dev_mc)).setText((String) record.get("dev_mc"));
			((TextView) convertView.findViewById(R.id.tv_msg)).setText((String) record.get("msg"));
			((TextView) convertView.findViewById(R.id.tv_time)).setText((String) record.get("time"));
			return convertView;
		}
	}
}
