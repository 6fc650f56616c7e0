/*
 * Fills the same monitoring layout as ApMonitorActivity, but from the plain string extras
 * contactName and callId instead of a Contact object.
 */
package com.valsadex.smarthome.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.R;

/**
 * 监控摄像头（按ID呼叫）
 */
public class CallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		((TextView) findViewById(R.id.tv_monitor_name)).setText(getIntent().getStringExtra("contactName"));
		((TextView) findViewById(R.id.tv_monitor_state))
				.setText(getString(R.string.cam_monitoring, getIntent().getStringExtra("callId")));
	}
}
