/*
 * Settings screen for one camera, given as the "contact" argument. On creation it picks the P2P
 * address: the contact id, or the last octet of the local IP. It then registers a broadcast
 * receiver and asks the device for its settings. The image-reverse switch stays behind a spinner
 * until a RET_GET_IMAGE_REVERSE broadcast reports its state. Row clicks open other activities,
 * broadcast requests for sub-pages, rename the camera through a dialog, or delete it locally and
 * on the server with HTTP GET calls; the rename and delete callbacks share one progress dialog.
 * The receiver registered in onCreateView is unregistered in onDestroy, so the two must stay
 * paired.
 */
package com.valsadex.smarthome.camera.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jwkj.data.Contact;
import com.jwkj.global.FList;
import com.jwkj.global.NpcCommon;
import com.jwkj.utils.Utils;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.app.widget.EditDialog;
import com.valsadex.smarthome.app.widget.StaDialog;
import com.valsadex.smarthome.camera.activity.ModifyNpcPasswordActivity;
import com.valsadex.smarthome.camera.entity.Camera;
import com.valsadex.smarthome.device.activity.ChoseRoomActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class MainControlFrag extends Fragment  implements View.OnClickListener{
	private RelativeLayout name_control,defenceArea_control,net_control,alarm_control,record_control,security_control,delete_control;
	/**
	 * Rebuilt by initNameDialog on every click of the name row, so it always starts from the
	 * current contact name.
	 */
	private EditDialog editDialog;
	private ProgressBar progressbar_image_reverse;
	/**
	 * Shared by the rename and delete requests; each success or error callback dismisses it.
	 */
	private ProgressDialog pDialog;
	private Context mContext;
	/**
	 * The contact's contactId is matched against Camera.cam_id to find this camera's rows in the
	 * app list.
	 */
	private Contact mContact;
	private List<Camera> cameras;
	/**
	 * Target address for every P2PHandler call on this screen.
	 */
	private String idOrIp;
	private ImageView iv_reverse;
	private RelativeLayout layout_reverse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	mContext = getActivity();
	
	// The fragment needs a "contact" argument; without one getArguments returns null and this line
	// throws.
	mContact = (Contact) getArguments().getSerializable("contact");
		// on the local network the device is addressed by the last octet of its IP
		idOrIp = mContact.contactId;
		if(mContact.ipadressAddress != null){
			String mark = mContact.ipadressAddress.getHostAddress();
			String ip = mark.substring(mark.lastIndexOf(".")+1, mark.length());
			// An address ending in a dot gives an empty string, so the contact id is kept.
			if(!ip.equals("") && ip != null){
				idOrIp = ip;
			}
		} 
		
		View view = inflater.inflate(R.layout.fragment_control_main, container, false);
		// Must run after mContact is set, because initComponent reads contactType.
		initComponent(view);
		cameras = MyApplication.getInstance().getCameraList();
		// While isOpenReverse is true the switch shows the closed icon, so a click asks for value
		// 1. The flag itself changes only when the device's ack broadcast arrives, and the spinner
		// covers the switch until then.
		iv_reverse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress_image_reverse();
				if(isOpenReverse){
					P2PHandler.getInstance().setImageReverse(idOrIp,mContact.contactPassword, 1);
				}else{
					P2PHandler.getInstance().setImageReverse(idOrIp,mContact.contactPassword, 0);
				}
				
			}
		});
		// The receiver is registered before the settings request goes out, so the replies find a
		// listener.
		regFilter();
		showProgress_image_reverse();
		P2PHandler.getInstance().getNpcSettings(idOrIp,mContact.contactPassword);
		pDialog = new ProgressDialog(mContext);
		pDialog.setTitle(R.string.loading);
		pDialog.setMessage(getResources().getString(R.string.loading_gw));
		pDialog.setCanceledOnTouchOutside(false);
		return view;
	}
	
	public void initComponent(View view){
		name_control = (RelativeLayout) view.findViewById(R.id.name_control);
		security_control = (RelativeLayout) view.findViewById(R.id.security_control);
		net_control = (RelativeLayout) view.findViewById(R.id.net_control);
		alarm_control = (RelativeLayout) view.findViewById(R.id.alarm_control);
		record_control = (RelativeLayout) view.findViewById(R.id.record_control);
		defenceArea_control = (RelativeLayout) view.findViewById(R.id.defenceArea_control);
		delete_control = (RelativeLayout) view.findViewById(R.id.delete_control);
		iv_reverse =  (ImageView) view.findViewById(R.id.iv_reverse);
		layout_reverse = (RelativeLayout)view.findViewById(R.id.layout_reverse);
		progressbar_image_reverse = (ProgressBar) view.findViewById(R.id.progressBar_image_reverse);
		
		name_control.setOnClickListener(this);
		defenceArea_control.setOnClickListener(this);
		net_control.setOnClickListener(this);
		alarm_control.setOnClickListener(this);
		record_control.setOnClickListener(this);
		security_control.setOnClickListener(this);
		delete_control.setOnClickListener(this);
		
		// For contact type 3 the whole control_main_frame block is hidden.
		if(mContact.contactType == 3){
			view.findViewById(R.id.control_main_frame).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_control:
			initNameDialog();
			editDialog.show();
			break;
		case R.id.security_control:
			Intent modify_password = new Intent(mContext,ModifyNpcPasswordActivity.class);
			modify_password.putExtra("contact", mContact);
			mContext.startActivity(modify_password);
			break;
		case R.id.defenceArea_control:
			// Every camera whose cam_id matches starts its own room chooser, so duplicate entries
			// open more than one screen.
			for(int i = 0;i < cameras.size();i++){
				Camera camera = cameras.get(i);
				if(camera.getCam_id().equals(mContact.contactId)){
					Intent chose_room = new Intent(mContext,ChoseRoomActivity.class);
					chose_room.putExtra("cam_id", camera.getId());
					chose_room.putExtra("mode", true);
					String room_id = camera.getRoom_id();
					// A room id that is null, the text "null" or empty falls back to "13".
					if(room_id == null || room_id.equals("null") || room_id.equals("")){
						room_id = "13";
					}
					chose_room.putExtra("room_id", room_id);
					mContext.startActivity(chose_room);
				}
			}
			
			break;
		case R.id.net_control:
			Intent go_net_control = new Intent();
			// These rows do not open screens themselves; they broadcast an action with isEnforce
			// true for another component to handle.
			go_net_control.setAction("com.valsadex.smarthome.REPLACE_NET_CONTROL");
			go_net_control.putExtra("isEnforce", true);
			mContext.sendBroadcast(go_net_control);
			break;
		case R.id.alarm_control:
			Intent go_alarm_control = new Intent();
			go_alarm_control.setAction("com.valsadex.smarthome.REPLACE_ALARM_CONTROL");
			go_alarm_control.putExtra("isEnforce", true);
			mContext.sendBroadcast(go_alarm_control);
			break;
		case R.id.record_control:
			Intent go_record_control = new Intent();
			go_record_control.setAction("com.valsadex.smarthome.REPLACE_RECORD_CONTROL");
			go_record_control.putExtra("isEnforce", true);
			mContext.sendBroadcast(go_record_control);
			break;
			
		case R.id.delete_control:
			new StaDialog.Builder(mContext)
					.setTitle(getString(R.string.delete_camera))
					.setPositiveButton(getString(R.string.ensure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
										// First removes the matching contact from FList by its id,
										// together with its local folder under
										// /sdcard/yoosee/<user>/<contactId>, then sends the server
										// delete for each matching camera.
										List<Contact> lists = FList.getInstance().list();
										int i;
										for (i = 0; i < lists.size(); i++) {
											if (mContact.id == lists.get(i).id) {
												if (FList.getInstance() == null) {
													Log.i("cam", "FList.getInstance() == null");
													return;
												}
												if (mContact == null) {
													Log.i("cam", "mContact == null");
													return;
												}
												FList.getInstance().delete(mContact, i,null);
												File file = new File("/sdcard/yoosee/"+ NpcCommon.mThreeNum+ "/"+ mContact.contactId);
												Utils.deleteFile(file);
											}
										}
										for(i = 0;i < cameras.size();i++){
											// A success removes this camera from the shared camera
											// list, wherever it stands by then.
											final Camera camera = cameras.get(i);
											if(camera.getCam_id().equals(mContact.contactId)){
												pDialog.show();
												// Fills the URL template with the camera's row id
												// and the gateway MAC.
												String url = HttpInterfaces.api_del_cam.replace("[id]", camera.getId());
												url = url.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
												OkHttpUtils
													.get()
													.url(url)
													.build()
													.execute(new StringCallback() {

														@Override
														public void onError(Call call,
																Exception e,int id) {
															pDialog.dismiss();
															com.jwkj.utils.T.showShort(mContext, R.string.net_error_operator_fault);
														}

														@Override
														public void onResponse(String response,int id) {
															// Only a retcode of "0" counts as success. Any other
															// value, including a missing one, just closes the
															// progress dialog with no message.
															String result = JsonUtils.jsonStringToString(response, "retcode");
															if("0".equals(result)){
																pDialog.dismiss();
																com.jwkj.utils.T.showShort(mContext, R.string.delete_success);
																cameras.remove(camera);
																// the user may have left the screen already
																if (getActivity() != null) getActivity().finish();
															}else{
																pDialog.dismiss();
															}
															
														}
													});
												
											}
										}
									}
							}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
								}).create().show();
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void initNameDialog() {
		final EditText et = new EditText(mContext);
		et.setBackgroundResource(R.drawable.input_frame);
		et.setPadding(10, 0, 10, 0);
		et.setTextSize(16f);
		// Starts from the current contact name, so confirming unchanged text still resends it to
		// the server.
		et.setText(mContact.contactName);
		EditDialog.Builder editDialogBuilder = new EditDialog.Builder(mContext);
		editDialogBuilder
				.setTitle(R.string.edit_name)
				.setEditText(et)
				.setMaxInput(5)
				.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editDialog.dismiss();
					}
				})
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = et.getText().toString();
						// Empty input changes nothing and shows a toast instead.
						if (text != null && !text.equals("")) {
							// The contact store, the broadcast and the in-memory camera name are
							// all updated before, and regardless of, the server reply.
							mContact.contactName = text;
							FList.getInstance().update(mContact);// 更新到list中去
							
							Intent refreshContans = new Intent();
							refreshContans.setAction("com.valsadex.smarthome.refresh.contants");
							refreshContans.putExtra("contact", mContact);
							mContext.sendBroadcast(refreshContans);
							
							List<Camera> cameras = MyApplication.getInstance().getCameraList();
							for(int i = 0;i < cameras.size();i++){
								
								Camera c = cameras.get(i);
								if(c.getCam_id().equals(mContact.contactId)){
									cameras.get(i).setCam_name(text);
									pDialog.show();
									String url = HttpInterfaces.api_upd_cam.replace("[id]", c.getId());
									url = url.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
									// The name and password are URL-encoded, e.g. "Front door"
									// becomes "Front%20door"; the ids are inserted as they are.
									url = url.replace("[cam_id]", c.getCam_id()).replace("[cam_name]", Uri.encode(text));
									url = url.replace("[cam_pwd]", Uri.encode(c.getCam_pwd()));
									url = url.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
									OkHttpUtils
										.get()
										.url(url)
										.build()
										.execute(new StringCallback() {

											@Override
											public void onError(Call call,
													Exception e,int id) {
												pDialog.dismiss();
												com.jwkj.utils.T.showShort(mContext, R.string.net_error_operator_fault);
											}

											@Override
											public void onResponse(String response,int id) {
												String result = JsonUtils.jsonStringToString(response, "retcode");
												// Success only closes the dialog; any other retcode,
												// or a network error, also shows an error toast, but
												// the local rename stays.
												if("0".equals(result)){
													pDialog.dismiss();
												}else{
													pDialog.dismiss();
													com.jwkj.utils.T.showShort(mContext, R.string.net_error_operator_fault);
												}
												
											}
										});
								}
							}
							
							editDialog.dismiss();
						} else {
							Toast.makeText(mContext, getString(R.string.you_have_not_entered_any_content), Toast.LENGTH_SHORT).show();
						}
					}
				});
		editDialog = editDialogBuilder.create();
	}
	
	 /**
	  * Registered with the app broadcast permission, so only senders holding it reach mReceiver.
	  * Of the nine actions, only three are handled in onReceive; the rest arrive and are ignored.
	  */
	 public void regFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valsadex.smarthome.ACK_RET_GET_NPC_SETTINGS");
			filter.addAction("com.valsadex.smarthome.ACK_RET_SET_VIDEO_FORMAT");
			filter.addAction("com.valsadex.smarthome.RET_SET_VIDEO_FORMAT");
			filter.addAction("com.valsadex.smarthome.RET_GET_VIDEO_FORMAT");
			filter.addAction("com.valsadex.smarthome.ACK_RET_SET_VIDEO_VOLUME");
			filter.addAction("com.valsadex.smarthome.RET_SET_VIDEO_VOLUME");
			filter.addAction("com.valsadex.smarthome.RET_GET_VIDEO_VOLUME");
			filter.addAction("com.valsadex.smarthome.RET_GET_IMAGE_REVERSE");
			filter.addAction("com.valsadex.smarthome.ACK_VRET_SET_IMAGEREVERSE");
			mContext.registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);
	 	}
	 
	 
	 private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Result 9999 is passed on as a CONTROL_SETTING_PWD_ERROR broadcast. Each 9998
				// triggers one more settings request, with no limit on repeats.
				if(intent.getAction().equals("com.valsadex.smarthome.ACK_RET_GET_NPC_SETTINGS")){
					int result = intent.getIntExtra("result", -1);
					if (result == 9999) {
						Intent i = new Intent();
						i.setAction("com.valsadex.smarthome.CONTROL_SETTING_PWD_ERROR");
						mContext.sendBroadcast(i);
					}else if(result == 9998){
						Log.e("my", "net error resend:get npc settings");
						P2PHandler.getInstance().getNpcSettings(idOrIp,mContact.contactPassword);
					}
				}else if( intent.getAction().equals("com.valsadex.smarthome.RET_GET_IMAGE_REVERSE")){
					// Type 0 shows the closed icon and sets the flag true; type 1 shows the open
					// icon and sets it false. Any other type leaves the switch hidden behind the
					// spinner.
					int type = intent.getIntExtra("type", -1);
					
					if(type == 0){
						layout_reverse.setVisibility(View.VISIBLE);
						showImageview_image_reverse();
						iv_reverse.setBackgroundResource(R.drawable.switch_close);
						isOpenReverse = true;
					}else if(type == 1){
						layout_reverse.setVisibility(View.VISIBLE);
						showImageview_image_reverse();
						iv_reverse.setBackgroundResource(R.drawable.switch_open);
						isOpenReverse = false;
					}
				}else if(intent.getAction().equals("com.valsadex.smarthome.ACK_VRET_SET_IMAGEREVERSE")){
					int result = intent.getIntExtra("result", -1);
					
					// Result 9998 resends the value the click sent (the flag is unchanged until the
					// device acknowledges). Result 9997 flips the icon and the flag.
					if (result == 9998) {
						P2PHandler.getInstance().setImageReverse(idOrIp,mContact.contactPassword, isOpenReverse ? 1 : 0);
					} else if(result == 9997){
						if(isOpenReverse){
							showImageview_image_reverse();
							iv_reverse.setBackgroundResource(R.drawable.switch_open);
							isOpenReverse = false;
						}else{
							showImageview_image_reverse();
							iv_reverse.setBackgroundResource(R.drawable.switch_close);
							isOpenReverse = true;
						}
					}
					
				}
			}
		};
		
		/**
		 * Hides the switch while a request is pending, so it cannot be clicked twice before the
		 * ack.
		 */
		public void showProgress_image_reverse(){
			progressbar_image_reverse.setVisibility(View.VISIBLE);
			iv_reverse.setVisibility(View.GONE);
		}
		
		public void showImageview_image_reverse(){
			progressbar_image_reverse.setVisibility(View.GONE);
			iv_reverse.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Starts true before the device reports, so a click before RET_GET_IMAGE_REVERSE arrives
		 * sends 1.
		 */
		boolean isOpenReverse = true;
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with the registerReceiver call made in regFilter from onCreateView.
			mContext.unregisterReceiver(mReceiver);
		}
}
