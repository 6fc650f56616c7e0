/*
 * Shows the camera list held by the FList singleton in a grid and opens MainControlActivity for a
 * tapped camera. The adapter keeps no copy: count, items and rows are read from FList on every
 * call. Any refresh is therefore just notifyDataSetChanged, which onResume and the handler
 * trigger.
 */
package com.valsadex.smarthome.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.jwkj.global.FList;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.camera.activity.MainControlActivity;

/**
 * @function 设备管理-子Fragment
 */
public class CameraManagerFragment extends Fragment {

	private View view;

	private GridView gv_camera_list;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a recycled row's holder from its tag; new rows get a holder that tags itself
			// in its constructor.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grid_camera, null);
				viewHolder = new ViewHolder(convertView);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Contact contact = FList.getInstance().get(position);
			viewHolder.tv_camera_name.setText(contact.contactName);
			// Every camera gets the same icon, whatever its state.
			viewHolder.iv_camera_icon.setImageResource(R.drawable.cam_on);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return FList.getInstance().get(position);
		}

		@Override
		public int getCount() {
			return FList.getInstance().size();
		}
	};
	
	/**
	 * Any message, whatever its content, refreshes the grid; callers only need to send one.
	 */
	Handler handler = new Handler(new Handler.Callback() {
	
		//刷新摄像头列表
		public boolean handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			return true;
		}
	});
	
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_camera_manager, null);

		//解析
		gv_camera_list = (GridView) view.findViewById(R.id.gv_camera_list);
		
		gv_camera_list.setAdapter(adapter);
		
		gv_camera_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// 设备的点击查看
				Intent viewIntent = new Intent();
				viewIntent.setClass(getActivity(), MainControlActivity.class);
				// Passes the tapped Contact with type 2. The position indexes FList directly,
				// matching the adapter's order.
				viewIntent.putExtra("contact", FList.getInstance().get(position));
				viewIntent.putExtra("type", 2);
				getActivity().startActivity(viewIntent);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes on every return to the screen so that cameras changed in FList while away are
		// shown.
		adapter.notifyDataSetChanged();
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {

		ImageView iv_camera_icon;
		TextView tv_camera_name;
		
		public ViewHolder(View v) {
			this.iv_camera_icon = (ImageView) v.findViewById(R.id.iv_camera_icon);
			this.tv_camera_name = (TextView) v.findViewById(R.id.tv_camera_name);
			
			// Storing the holder as the tag is what lets getView skip findViewById for recycled
			// rows.
			v.setTag(this);
		}
	}
}
