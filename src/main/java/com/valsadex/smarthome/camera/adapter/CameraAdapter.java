/*
 * Feeds the horizontal camera strip: one cell per Camera in the shared list, plus a trailing "add"
 * cell at index size. Taps and long presses go to the registered OnItemClickListener. Binding a
 * door camera for the first time sends a P2P request for its bound alarm id list. When that list
 * comes back through setBindAlarmId(srcID, data), the current account is appended and written
 * back, and the new list is kept pending. setBindAlarmId(srcID) resends the pending list, and
 * setBindAlarmIdSuccess drops it. Passwords for each request are looked up by id in the same
 * camera list.
 */
package com.valsadex.smarthome.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.camera.entity.Camera;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安全界面的摄像头横向列表：每个摄像头一项，最后一项为“添加”。
 * 门铃(video_door)第一次显示时读取它的报警ID列表，把本账号加进去。
 */
public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.ViewHolder> {

	/**
	 * The list is held by reference, so changes made by the owner show after a notify call.
	 */
	private Context context;
	private List<Camera> cameraList;
	private OnItemClickListener onItemClickListener;
	// 已读取过报警ID的门铃
	private Set<String> alarmIdAsked = new HashSet<>();
	// 正在设置的报警ID列表 (srcID -> data)，设置成功后移除
	private Map<String, String[]> alarmIdData = new HashMap<>();

	public CameraAdapter(Context context, List<Camera> cameraList) {
		this.context = context;
		this.cameraList = cameraList;
	}

	public interface OnItemClickListener {
		void onClick(int position);

		void onLongClick(Contact contact);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_camera, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener must be set before any cell is tapped. The captured position picks
				// the camera, or the add action when it equals the list size.
				onItemClickListener.onClick(position);
			}
		});
		// The extra cell past the last camera is the add button. Clearing the long-press listener
		// stops a recycled camera cell from keeping its old handler.
		if (position == cameraList.size()) {
			holder.iv_camera_icon.setImageResource(android.R.drawable.ic_input_add);
			holder.tv_camera_name.setText(R.string.cam_add);
			holder.itemView.setOnLongClickListener(null);
			return;
		}

		Camera camera = cameraList.get(position);
		// Looks up the P2P contact for this camera under the current account. It is null when none
		// exists yet, and that null is then passed to onLongClick.
		final Contact contact = DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(),
				NpcCommon.mThreeNum, camera.getCam_id());
		// 还没有联系人时显示服务器上的名称
		holder.tv_camera_name.setText(contact != null ? contact.contactName : camera.getCam_name());
		holder.iv_camera_icon.setImageResource(R.drawable.cam_on);
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onItemClickListener.onLongClick(contact);
				return true;
			}
		});

		// Set.add returns false for an id already present, so each door camera is queried at most
		// once per adapter, however often the RecyclerView rebinds it.
		if ("video_door".equals(camera.getCam_type()) && alarmIdAsked.add(camera.getCam_id())) {
			P2PHandler.getInstance().getBindAlarmId(camera.getCam_id(), camera.getCam_pwd());
		}
	}

	@Override
	public int getItemCount() {
		// One more than the camera count, for the add cell. An empty camera list still yields one
		// cell.
		return cameraList.size() + 1;
	}

	/**
	 * 门铃返回的报警ID列表里没有本账号时，加上本账号后写回门铃
	 */
	public void setBindAlarmId(String srcID, String[] data) {
		// Nothing is written when the account is already bound. Otherwise, for example data
		// {"A","B"} with account "C" becomes {"A","B","C"} and is sent with length 3.
		if (Arrays.asList(data).contains(NpcCommon.mThreeNum)) {
			return;
		}
		String[] newData = Arrays.copyOf(data, data.length + 1);
		newData[data.length] = NpcCommon.mThreeNum;
		// Kept so a later resend can reuse it. A second reply for the same device overwrites the
		// earlier pending list.
		alarmIdData.put(srcID, newData);
		P2PHandler.getInstance().setBindAlarmId(srcID, getPassword(srcID), newData.length, newData);
	}

	public void setBindAlarmIdSuccess(String srcID) {
		alarmIdData.remove(srcID);
	}

	/**
	 * 网络异常时重发上次的设置
	 */
	public void setBindAlarmId(String srcID) {
		// No pending list, either never set or already confirmed, means nothing is resent.
		String[] data = alarmIdData.get(srcID);
		if (data != null) {
			P2PHandler.getInstance().setBindAlarmId(srcID, getPassword(srcID), data.length, data);
		}
	}

	public void getBindAlarmId(String srcID) {
		P2PHandler.getInstance().getBindAlarmId(srcID, getPassword(srcID));
	}

	/**
	 * Linear scan over the camera list. The first matching id wins, and null is returned when the
	 * id is not in the list.
	 */
	private String getPassword(String srcID) {
		for (Camera camera : cameraList) {
			if (camera.getCam_id().equals(srcID)) {
				return camera.getCam_pwd();
			}
		}
		return null;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_camera_icon;
		TextView tv_camera_name;

		ViewHolder(View itemView) {
			super(itemView);
			iv_camera_icon = (ImageView) itemView.findViewById(R.id.iv_camera_icon);
			tv_camera_name = (TextView) itemView.findViewById(R.id.tv_camera_name);
		}
	}
}
