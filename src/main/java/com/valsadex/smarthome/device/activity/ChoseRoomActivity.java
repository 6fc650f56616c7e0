/*
 * Lets the user move a camera to another room. The rooms come from the application's room list,
 * and the one matching the "room_id" extra shows a check mark. A tap first updates the cached
 * Camera whose id equals the "cam_id" extra. It then sends the new room to the server, and the
 * screen closes whether the request succeeds or fails.
 */
package com.valsadex.smarthome.device.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.utils.T;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.camera.entity.Camera;
import com.valsadex.smarthome.device.entity.Room;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 选择摄像头所在的房间，当前房间打勾
 */
public class ChoseRoomActivity extends BaseActivity {

	private List<Room> roomList;
	/**
	 * The camera's current room, compared in getView to decide which row gets the check mark.
	 */
	private String room_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_room);
		final String cam_id = getIntent().getStringExtra("cam_id");
		room_id = getIntent().getStringExtra("room_id");
		roomList = MyApplication.getInstance().getRoomList();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView lv_room_list = (ListView) findViewById(R.id.lv_room_list);
		// The adapter field is built during instance initialization, before onCreate runs.
		// roomList is assigned just above, so getCount has data when the list first asks for it.
		lv_room_list.setAdapter(adapter);
		lv_room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String new_room_id = roomList.get(position).getRoom_id();
				// The in-memory camera is changed before the request is sent. It stays changed
				// even when the request fails. Every camera with a matching id is updated.
				for (Camera camera : MyApplication.getInstance().getCameraList()) {
					if (camera.getId().equals(cam_id)) {
						camera.setRoom_id(new_room_id);
					}
				}
				// Fills the three placeholders in the API template with the gateway MAC, camera id
				// and chosen room id.
				String url = HttpInterfaces.api_upd_cam_room.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
				url = url.replace("[id]", cam_id).replace("[room_id]", new_room_id);
				OkHttpUtils.get().url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						T.showShort(ChoseRoomActivity.this, R.string.net_error);
						// An error shows a toast first. Both outcomes then close the screen, so
						// there is no retry here.
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						finish();
					}
				});
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return roomList.size();
		}

		@Override
		public Object getItem(int position) {
			return roomList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoseRoomActivity.this).inflate(R.layout.item_chose_room, parent, false);
			}
			Room room = roomList.get(position);
			((TextView) convertView.findViewById(R.id.tv_room_name)).setText(room.getMc());
			convertView.findViewById(R.id.tv_room_checked)
					.setVisibility(room.getRoom_id().equals(room_id) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};
}
