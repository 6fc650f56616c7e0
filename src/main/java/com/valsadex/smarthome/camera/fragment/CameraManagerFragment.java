/*
 * Shows the application's camera list as a grid and opens MainControlActivity for the tapped
 * camera, passing the contact found for that camera's cam_id under the active user. The list is
 * fetched from MyApplication in onCreateView, and the adapter reads that field on every call. A
 * redraw therefore shows changes made to the list it holds, but only once notifyDataSetChanged
 * runs, which happens in onResume and on any message posted to handler.
 */
package com.valsadex.smarthome.camera.fragment;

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
import com.jwkj.data.DataManager;
import com.jwkj.global.NpcCommon;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.camera.activity.MainControlActivity;
import com.valsadex.smarthome.camera.entity.Camera;

import java.util.List;

public class CameraManagerFragment extends Fragment {
	private View view;
	private List<Camera> cameraList;
	private GridView gv_camera_list;
	/**
	 * Every method reads cameraList, so the adapter must not be queried before onCreateView
	 * assigns it, or getCount throws NullPointerException.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled cell already carries its ViewHolder as its tag, set by the ViewHolder
			// constructor, so the lookups run only once per inflated cell.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grid_camera, null);
				viewHolder = new ViewHolder(convertView);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Camera camera = cameraList.get(position);
			
			// The label comes from the stored contact's name, not from Camera.cam_name, so a
			// rename made through the contact store shows here after a refresh.
			Contact contact = DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(), NpcCommon.mThreeNum, camera.getCam_id());
			viewHolder.tv_camera_name.setText(contact.contactName);
			viewHolder.iv_camera_icon.setImageResource(R.drawable.cam_on);
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// The item id is simply the position, so it changes whenever a camera earlier in the
			// list is removed.
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return cameraList.get(position);
		}
		
		@Override
		public int getCount() {
			return cameraList.size();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_camera_manager, null);
		cameraList = MyApplication.getInstance().getCameraList();
		gv_camera_list = (GridView) view.findViewById(R.id.gv_camera_list);
		gv_camera_list.setAdapter(adapter);
		gv_camera_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Camera camera = cameraList.get(position);
				
				Contact contact = DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(), NpcCommon.mThreeNum, camera.getCam_id());
				Intent control = new Intent();
				control.setClass(getActivity(), MainControlActivity.class);
				control.putExtra("contact", contact);
				// The receiving activity gets the whole contact plus a type of 2, and reads both
				// itself.
				control.putExtra("type", 2);
				getActivity().startActivity(control);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return to this screen, which picks up entries removed from or renamed in the
		// list while another screen was in front, such as the control screen.
		adapter.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		ImageView iv_camera_icon;
		TextView tv_camera_name;
		
		/**
		 * Stores itself as the view's tag, which getView relies on when it reuses a cell.
		 */
		public ViewHolder(View contentView) {
			iv_camera_icon = (ImageView) contentView.findViewById(R.id.iv_camera_icon);
			tv_camera_name = (TextView) contentView.findViewById(R.id.tv_camera_name);
			contentView.setTag(this);
		}
	}
	
	/**
	 * Any message, whatever its what or arguments, only triggers a redraw.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			return true;
		}
	});
}
