/*
 * Changes a camera's password in stages. save() checks the fields and asks the device through
 * P2PHandler to change from the old password to the new one, both converted by EntryPassword. The
 * device answers with a broadcast, and a zero result on RET_SET_DEVICE_PASSWORD calls
 * updatePassword. updatePassword writes the new value into the contact, the FList entry and the
 * matching Camera, sends it to the server, and closes the screen. newPassword carries the
 * converted value from save to the receiver, so it must be set before a success broadcast is
 * handled.
 */
package com.valsadex.smarthome.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.jwkj.global.FList;
import com.jwkj.utils.T;
import com.jwkj.utils.Utils;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.camera.entity.Camera;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改摄像头密码：设备确认后更新联系人、摄像头列表和服务器
 */
public class ModifyNpcPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private Contact mContact;
	/**
	 * Holds EntryPassword's output for the new password between the request and the device's
	 * reply.
	 */
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_npc_password);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_title)).setText(mContact.contactName);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsadex.smarthome.RET_SET_DEVICE_PASSWORD");
		filter.addAction("com.valsadex.smarthome.ACK_RET_SET_DEVICE_PASSWORD");
		registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.bt_save:
				save();
				break;
		}
	}

	private void save() {
		String old_pwd = et_old_pwd.getText().toString();
		String new_pwd = et_new_pwd.getText().toString();
		// Checks run in order and stop at the first failure. A whitespace-only old or new password
		// counts as empty, but the untrimmed new value is the one compared with the confirmation
		// and sent.
		if ("".equals(old_pwd.trim())) {
			T.showShort(this, R.string.input_old_device_pwd);
		} else if ("".equals(new_pwd.trim())) {
			T.showShort(this, R.string.input_new_device_pwd);
		} else if (!new_pwd.equals(et_confirm_pwd.getText().toString())) {
			T.showShort(this, R.string.pwd_inconsistence);
		} else if (Utils.getPassWordStatus(new_pwd) < 2) {
			T.showShort(this, R.string.simple_password);
		} else {
			// Nothing changes locally here; local data changes only after the device confirms.
			newPassword = P2PHandler.getInstance().EntryPassword(new_pwd);
			P2PHandler.getInstance().setDevicePassword(mContact.contactId,
					P2PHandler.getInstance().EntryPassword(old_pwd), newPassword);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing result extra reads as -1, which matches neither handled case; any other
			// unhandled result on either action shows nothing.
			int result = intent.getIntExtra("result", -1);
			if (intent.getAction().equals("com.valsadex.smarthome.RET_SET_DEVICE_PASSWORD")) {
				if (result == 0) {
					updatePassword();
				}
			} else if (result == 9999) { // 旧密码错误
				T.showShort(ModifyNpcPasswordActivity.this, R.string.old_pwd_error);
			}
		}
	};

	/**
	 * 设备已改密码：更新本地联系人、摄像头列表和服务器记录
	 */
	private void updatePassword() {
		// The local contact changes before the server request, so it keeps the new password even
		// if that request fails.
		mContact.contactPassword = newPassword;
		FList.getInstance().update(mContact);
		// Only the first camera whose cam_id equals the contact id is updated and sent, since the
		// method returns right after starting that request.
		for (Camera camera : MyApplication.getInstance().getCameraList()) {
			if (camera.getCam_id().equals(mContact.contactId)) {
				camera.setCam_pwd(newPassword);
				String url = HttpInterfaces.api_upd_cam.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
				url = url.replace("[id]", camera.getId()).replace("[cam_id]", camera.getCam_id());
				// The name and password are URL-encoded because they can contain spaces or
				// symbols; the ids are inserted as they are.
				url = url.replace("[cam_name]", Uri.encode(camera.getCam_name()));
				url = url.replace("[cam_pwd]", Uri.encode(newPassword));
				// Both callbacks close the screen; on a network error only a message differs, and
				// the local password stays changed.
				OkHttpUtils.get().url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						T.showShort(ModifyNpcPasswordActivity.this, R.string.net_error);
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						T.showShort(ModifyNpcPasswordActivity.this, R.string.cam_modify_pwd_success);
						finish();
					}
				});
				return;
			}
		}
		// No camera in the list matched, so success is reported from the local update alone, with
		// no server call.
		T.showShort(this, R.string.cam_modify_pwd_success);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
