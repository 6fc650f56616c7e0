/*
 * Registers a camera by first changing its device password and then saving it locally and on a
 * server. The flow runs check(), which validates the form and calls P2PHandler.setDevicePassword.
 * The reply comes back as a broadcast to mReceiver, whose success case calls next(). next() stores
 * saveContact through FList and calls sendSuccessBroadcast(), which starts InsertTask. InsertTask
 * posts the camera to the server and always finishes the activity. The progress dialog and
 * saveContact are shared across these steps, and every failure exit dismisses the dialog and sets
 * it to null so that check() builds a new one.
 */
package com.valsadex.smarthome.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.global.FList;
import com.jwkj.global.NpcCommon;
import com.jwkj.utils.T;
import com.jwkj.utils.Utils;
import com.jwkj.widget.NormalDialog;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.camera.entity.Camera;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {

	EditText contactId, input_device_id, input_device_name,
			input_device_password, input_new_pwd1, input_new_pwd2;
	Button ensure;
	Context mContext;

	private ImageView mBack;
	private TextView mNext;
	Contact mContact;
	Contact saveContact = new Contact();
	NormalDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		mContext = this;
		initComponent();
		// regFilter() registers through mContext, so it has to run after mContext is assigned.
		regFilter();

        // Only logs when the camera folder exists; nothing else depends on it.
        String path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera";
        File dirFile = new File(path);
        if (dirFile.exists()) {
            Log.e("file", "------");
        }

	}

	public void initComponent() {
		mBack = (ImageView) findViewById(R.id.btn_back);
		mNext = (TextView) findViewById(R.id.next);
		ensure = (Button) findViewById(R.id.bt_ensure);
		input_device_id = (EditText) findViewById(R.id.input_device_id);
		input_device_name = (EditText) findViewById(R.id.input_contact_name);
		input_device_password = (EditText) findViewById(R.id.input_contact_pwd);
		input_new_pwd1 = (EditText) findViewById(R.id.input_new_pwd1);
		input_new_pwd2 = (EditText) findViewById(R.id.input_new_pwd2);

		// Only the old-password field is masked here.
		input_device_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The header "next" button and the ensure button both go through check(); next() itself
		// runs only from the password-success broadcast.
		case R.id.next:
			Log.i("cyj's log", "next");
			check();
			break;
		case R.id.bt_ensure:
			check();
			break;

		default:
			break;
		}
	}

	/**
	 * Validation order matters: blank new passwords are rejected before charAt(0), so that call
	 * always sees a non-empty string. For example, "0abc12" or a 31-character password gets
	 * device_password_invalid.
	 */
	private void check() {
		String id = input_device_id.getText().toString();
		String password_old = input_device_password.getText().toString();
		String password_new = input_new_pwd1.getText().toString();
		String password_re_new = input_new_pwd2.getText().toString();

		if ("".equals(password_old.trim())) {
			T.showShort(mContext, R.string.input_old_device_pwd);
		} else if ("".equals(password_new.trim())) {
			T.showShort(mContext, R.string.input_new_device_pwd);
		} else if (password_new.length() > 30 || password_new.charAt(0) == '0') {
			T.showShort(mContext, R.string.device_password_invalid);
		} else if ("".equals(password_re_new.trim())) {
			T.showShort(mContext, R.string.input_re_new_device_pwd);
		} else {
			if (!password_re_new.equals(password_new)) {
				T.showShort(mContext, R.string.pwd_inconsistence);
			} else if (!isWeakpassword(password_new)) {
				// The name must differ from every contact saved for the active user,
				// NpcCommon.mThreeNum.
				List<Contact> lists =
						DataManager.findContactByActiveUser(mContext, NpcCommon.mThreeNum);
				for (Contact c : lists) {
					if (c.contactName.equals(input_device_name.getText().toString())) {
						T.showShort(mContext, R.string.device_name_exist);
						return ;
					}
				}

				if (saveContact.contactType != 3
						&& password_new != null && !password_new.trim().equals("")
						&& (password_new.charAt(0) == '0' || password_new.length() > 30)) {
					T.showShort(mContext, R.string.device_password_invalid);
					return ;
				}

				// The device id must not match any contact already saved for this user.
				List<Contact> contactlist =
						DataManager.findContactByActiveUser(mContext, NpcCommon.mThreeNum);
				for (Contact contact : contactlist) {
					if (contact.contactId.equals(id)) {
						T.showShort(mContext, R.string.contact_already_exist);
						return ;
					}
				}

				// The dialog is built lazily and reused; failure paths set it to null, so the next
				// attempt builds a fresh one.
				if (dialog == null) {
					dialog = new NormalDialog(this, getResources().getString(R.string.verification), "", "", "");
					dialog.setStyle(2);
				}
				dialog.showDialog();
				// Both passwords go through EntryPassword before being sent. The outcome arrives
				// later as a broadcast, not as a return value.
				password_old = P2PHandler.getInstance().EntryPassword(password_old);
				password_new = P2PHandler.getInstance().EntryPassword(password_new);
				P2PHandler.getInstance().setDevicePassword(id, password_old, password_new);
			} else {
				// Both branches show the same simple_password message.
				if (password_new.length() < 6) {
					// 请按照规则设置密码
					T.showShort(mContext, R.string.simple_password);
				} else { // 密码过于简单,
					T.showShort(mContext, R.string.simple_password); // 请设置包含字母，数字或符号至少两种的复杂密码
				}
			}
		}
	}

	/**
	 * Runs after the device confirms the password change. It rechecks the id and name against the
	 * shared camera list, then fills and stores saveContact.
	 */
	public void next() {
		List<Camera> cameraList = MyApplication.getInstance().getCameraList();
		String input_id = input_device_id.getText().toString();
		String input_name = input_device_name.getText().toString();
		String input_pwd = input_device_password.getText().toString();
		String password_new = input_new_pwd1.getText().toString();

		if (!(input_id == null || input_id.trim().equals(""))) {
			// An id is accepted only if it is numeric, at most 9 characters long, and does not
			// start with '0'. For example, "12345678" passes, while "0123" and "1234567890" fail.
			if (!(input_id.charAt(0) == '0' || input_id.length() > 9 || !Utils.isNumeric(input_id))) {
				for (int i = 0; i < cameraList.size(); i++) { // input_id不能已经存在
					if(cameraList.get(i).getCam_id().equals(input_id)) {
						T.showShort(mContext, R.string.contact_already_exist);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						return ;
					}
				}
				// Ids starting with '0' were rejected just above, so this evaluates to 0 here.
				int type = input_id.charAt(0) == '0' ? 3 : 0;

				if (!(input_name == null || input_name.trim().equals(""))) {
					// Names longer than 5 characters get over_five_word.
					if (input_name.length() <= 5) {
						saveContact.contactId = input_id;
						saveContact.contactType = type;
						saveContact.activeUser = NpcCommon.mThreeNum;
						saveContact.messageCount = 0;
						List<Contact> contactlist = DataManager.findContactByActiveUser(mContext, NpcCommon.mThreeNum);
						// The name is compared against the in-memory camera list, not against
						// contactlist.
						for (int i = 0; i < cameraList.size(); i++) { // 设备名称不能和已经存在的重复
							if (cameraList.get(i).getCam_name().equals(input_name)) {
								T.showShort(mContext, R.string.device_name_exist);
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								return ;
							}
						}

						if (input_pwd == null || input_pwd.trim().equals("")) {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							T.showShort(this, R.string.input_password);
						} else {
							if (saveContact.contactType != 3
									&& input_pwd != null && !input_pwd.trim().equals("")
									&& (password_new.charAt(0) == '0' || password_new.length() > 30)) {
								T.showShort(mContext, R.string.device_password_invalid);
								return;
							}
							saveContact.contactName = input_name;
							// The stored password is the encoded new password, not the old one
							// typed into the form.
							String pwd = P2PHandler.getInstance().EntryPassword(password_new);
							saveContact.contactPassword = pwd;
							// 写入数据库
							FList.getInstance().insert(saveContact, mContext, false);
							FList.updateLocalDeviceWithLocalFriends();
							sendSuccessBroadcast();
						}
					} else {
						T.showShort(mContext, R.string.over_five_word);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				} else {
					T.showShort(mContext, R.string.input_contact_name);
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			} else {
				T.show(mContext, R.string.device_id_invalid, Toast.LENGTH_SHORT);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		} else {
			T.showShort(mContext, R.string.input_contact_id);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * Announces the new contact twice, reloads it from DataManager to get the stored copy, and
	 * passes that copy to InsertTask.
	 */
	public void sendSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.valsadex.smarthome.refresh.contants");
		intent.putExtra("contact", saveContact);
		mContext.sendBroadcast(intent);

		Intent success = new Intent();
		success.setAction("com.valsadex.smarthome.ADD_CONTACT_SUCCESS");
		success.putExtra("contact", saveContact);
		mContext.sendBroadcast(success);

		Contact contact =
				DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(),
						NpcCommon.mThreeNum, saveContact.contactId);
		// The contact is read back by active user and id, so this depends on the FList insert
		// having already persisted it.
		Log.i("AddCamLog", "type == " + contact.contactType);
		new InsertTask(mContext, contact).execute();

		Intent refreshNearlyTell = new Intent();
		refreshNearlyTell.setAction("com.valsadex.smarthome.ACTION_REFRESH_NEARLY_TELL");

		mContext.sendBroadcast(refreshNearlyTell);
		T.showShort(mContext, R.string.add_success);
	}

	/**
	 * Tracks registration so that onDestroy unregisters at most once.
	 */
	private boolean isRegFilter = false;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("cam", "mReceiver action == " + intent.getAction());
			if (intent.getAction().equals("com.valsadex.smarthome.RET_SET_DEVICE_PASSWORD")) {
				// A missing extra reads as -1. Only 0 continues to next(); other values leave the
				// dialog showing.
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					next();
				}
			} else if (intent.getAction().equals("com.valsadex.smarthome.ACK_RET_SET_DEVICE_PASSWORD")) { // 设置设备密码的返回
				int result = intent.getIntExtra("result", -1);
				// On the ACK action, 9999 means the old password was rejected and 9998 means the
				// operation failed; any other code is ignored.
				if (result == 9999) { // 旧密码错误
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					T.showShort(mContext, R.string.old_pwd_error);
				} else if (result == 9998) { // 操作失败
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					T.showShort(mContext, R.string.net_error_operator_fault);
				}
			} else if (intent.getAction().equals("com.valsadex.smarthome.RET_DEVICE_NOT_SUPPORT")) { // 不支持
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// An unsupported device closes the screen, and the toast is still shown through
				// mContext.
				finish();
				T.showShort(mContext, R.string.not_support);
			}
		}
	};

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsadex.smarthome.ACK_RET_SET_DEVICE_PASSWORD");
		filter.addAction("com.valsadex.smarthome.RET_SET_DEVICE_PASSWORD");
		filter.addAction("com.valsadex.smarthome.RET_DEVICE_NOT_SUPPORT");
		// Passing APP_BROADCAST as the permission limits delivery to senders holding it.
		mContext.registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);
		isRegFilter = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
	
	/**
	 * A status below 2 from Utils.getPassWordStatus counts as weak.
	 */
	public boolean isWeakpassword(String password) {
		if (Utils.getPassWordStatus(password) < 2) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on a background thread. It fetches the next camera id from the server, builds the
	 * insert URL, sends it, and then appends the camera to the shared list. It returns an error
	 * string only on IOException.
	 */
	private class InsertTask extends AsyncTask<Void, Integer, String> {
		private Context context;
		private Contact contact;

		public InsertTask(Context context, Contact contact) {
			this.context = context;
			this.contact = contact;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String result =
						OkHttpUtils.get().url(HttpInterfaces.api_get_max_id).build().execute().body().string();
				// If the "result" field is missing, the insert is skipped and null is returned, so
				// onPostExecute shows no error but still finishes.
				String id = JsonUtils.jsonStringToString(result, "result");
				if (id != null) {
					String api = HttpInterfaces.api_ins_cam.replace("[id]", id);
					api = api.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
					api = api.replace("[cam_id]", encodeParam(contact.contactId));
					api = api.replace("[cam_name]", encodeParam(contact.contactName));
					api = api.replace("[cam_pwd]", encodeParam(contact.contactPassword));
					// Every camera added here is placed in room "13".
					api = api.replace("[room_id]", "13");
					// contactType 5 maps to "ip_cam"; every other type maps to "video_door", both
					// in the URL and in the Camera object.
					if (contact.contactType == 5) {
						api = api.replace("[cam_type]", "ip_cam");
					} else {
						api = api.replace("[cam_type]", "video_door");
					}

					result = OkHttpUtils.get().url(api).build().execute().body().string();
					Log.i("abcd", "result == " + result);

					// The camera is appended whatever the insert response says; that response is
					// only logged.
					List<Camera> cameras = MyApplication.getInstance().getCameraList();
					cameras.add(new Camera(id, MyApplication.getInstance().getGw_mac(),
							contact.contactName, contact.contactId, contact.contactPassword, "13",
							contact.contactType == 5 ? "ip_cam"
									: "video_door"));
				}
			} catch (IOException e) {
				e.printStackTrace();
				return e.toString();
			}

			return null;
		}

		/**
		 * Returns "" for null. The '+' that URLEncoder uses for spaces becomes "%20", so "Front
		 * Door" turns into "Front%20Door".
		 */
		private String encodeParam(String value) throws IOException {
			if (value == null) {
				return "";
			}
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is set only when the server could not be reached: the camera is not saved there
			if (result != null) {
				T.showShort(mContext, R.string.net_error_operator_fault);
			}
			// The dialog is dismissed and the screen closes on success and on failure alike.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			finish();
		}
	}

}
