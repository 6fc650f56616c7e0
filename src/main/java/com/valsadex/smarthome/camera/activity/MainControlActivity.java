/*
 * Hosts camera settings. MainControlFrag is added once and stays in the container, and a net,
 * alarm or record broadcast puts a PanelFrag titled for that section on top of it. The panel field
 * tracks what is showing: the first panel hides the main fragment, later panels replace the
 * previous panel, and back removes the panel and shows the main fragment again. A password-error
 * broadcast only shows a toast.
 */
package com.valsadex.smarthome.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.jwkj.utils.T;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.camera.fragment.MainControlFrag;

/**
 * 摄像头设置：主面板是MainControlFrag，网络/报警/录像面板由它的广播切换进来，返回键回到主面板。
 */
public class MainControlActivity extends BaseActivity {

	/**
	 * Hidden rather than removed while a panel shows, so the fragment instance and its state are
	 * kept.
	 */
	private MainControlFrag mainControlFrag;
	// 当前显示的子面板，null表示主面板
	private Fragment panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_control);
		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_title)).setText(contact.contactName);
		// The back button goes through onBackPressed, so it closes an open panel before it leaves
		// the screen.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mainControlFrag = new MainControlFrag();
		Bundle args = new Bundle();
		// The contact reaches MainControlFrag as a fragment argument.
		args.putSerializable("contact", contact);
		mainControlFrag.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_control, mainControlFrag).commit();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsadex.smarthome.REPLACE_NET_CONTROL");
		filter.addAction("com.valsadex.smarthome.REPLACE_ALARM_CONTROL");
		filter.addAction("com.valsadex.smarthome.REPLACE_RECORD_CONTROL");
		filter.addAction("com.valsadex.smarthome.CONTROL_SETTING_PWD_ERROR");
		// Only senders holding the app's broadcast permission can deliver these actions.
		registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valsadex.smarthome.REPLACE_NET_CONTROL")) {
				showPanel(R.string.cam_net_control);
			} else if (action.equals("com.valsadex.smarthome.REPLACE_ALARM_CONTROL")) {
				showPanel(R.string.cam_alarm_control);
			} else if (action.equals("com.valsadex.smarthome.REPLACE_RECORD_CONTROL")) {
				showPanel(R.string.cam_record_control);
			} else if (action.equals("com.valsadex.smarthome.CONTROL_SETTING_PWD_ERROR")) {
				T.showShort(MainControlActivity.this, R.string.password_error);
			}
		}
	};

	private void showPanel(int title) {
		Fragment newPanel = new PanelFrag();
		Bundle args = new Bundle();
		args.putInt("title", title);
		newPanel.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Example: a net broadcast hides the main fragment and adds the net panel; a later alarm
		// broadcast removes the net panel and adds the alarm panel, while the main fragment stays
		// hidden.
		if (panel == null) {
			transaction.hide(mainControlFrag);
		} else {
			transaction.remove(panel);
		}
		transaction.add(R.id.fl_control, newPanel).commit();
		// commit runs asynchronously, so the field is set to the requested state right away.
		panel = newPanel;
	}

	@Override
	public void onBackPressed() {
		if (panel != null) {
			// One transaction removes the panel and shows the main fragment, so the two change
			// together.
			getSupportFragmentManager().beginTransaction().remove(panel).show(mainControlFrag).commit();
			panel = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 子面板：只显示标题
	 */
	public static class PanelFrag extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_control_panel, container, false);
			((TextView) view.findViewById(R.id.tv_panel_title)).setText(getArguments().getInt("title"));
			return view;
		}
	}
}
