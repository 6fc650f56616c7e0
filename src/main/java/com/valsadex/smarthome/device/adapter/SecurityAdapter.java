/*
 * Lists the security devices with icon, name and an on/off switch. Icon taps and switch taps are
 * passed to a SecurityClickListener. A switch tap first sends the gateway a command for the
 * opposite state through SocketOperations. The row keeps its old state until the data changes and
 * the list is rebound.
 */
package com.valsadex.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.SocketOperations;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;

import java.util.List;

/**
 * 安防设备列表
 */
public class SecurityAdapter extends BaseAdapter {

	private Context context;
	private List<Device> list;
	private SecurityClickListener securityClickListener;

	public SecurityAdapter(Context context, List<Device> list) {
		this.context = context;
		this.list = list;
	}

	public void setSecurityClickListener(SecurityClickListener securityClickListener) {
		this.securityClickListener = securityClickListener;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_security, parent, false);
			// The ViewHolder constructor stores itself as the view tag, so a recycled view reads
			// it back below.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Device security = list.get(position);
		DeviceControlUtils.setSceneDeviceIcon(security.getPic(), security.getType(), holder.iv_icon, 0, context);
		holder.tv_name.setText(security.getDev_mc());
		// Only "00" draws the closed switch. Any other value, including null, draws it open.
		if ("00".equals(security.getSta())) {
			holder.iv_switch.setBackgroundResource(R.drawable.switch_close);
		} else {
			holder.iv_switch.setBackgroundResource(R.drawable.switch_open);
		}
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A SecurityClickListener must be set before the rows can be tapped.
				securityClickListener.onClickIcon(security);
			}
		});
		//发送相反的状态，界面等网关返回状态后再刷新
		holder.iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "01" becomes "00", and every other value, including "00", null or "02", becomes
				// "01".
				String sta = "01".equals(security.getSta()) ? "00" : "01";
				String cmd;
				// A type containing "ZB_" gets the ZigBee command with the port, for example mac
				// "AB", port "1", sta "00" gives {"cmd":"set","mac":"AB","port":"1","sta":"00"}.
				// Other types get the RF form without a port.
				if (security.getType().contains("ZB_")) {
					cmd = DeviceControlUtils.getModel(security.getDev_mac(), security.getDev_port(), sta);
				} else {
					cmd = DeviceControlUtils.getRFModel(security.getDev_mac(), sta);
				}
				SocketOperations.setDevSta(cmd);
				// The device's sta is not changed here. The listener is told after the command has
				// gone out.
				securityClickListener.onClickSwitch(security);
			}
		});
		return convertView;
	}

	public interface SecurityClickListener {
		void onClickIcon(Device security);

		void onClickSwitch(Device security);
	}

	public static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public ImageView iv_switch;

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			iv_switch = (ImageView) v.findViewById(R.id.iv_switch);
			v.setTag(this);
		}
	}
}
