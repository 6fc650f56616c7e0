/*
 * Shows the monitoring screen for a camera passed as a serialized Contact extra, filling in its
 * name and a status line formatted with its contact id.
 */
package com.valsadex.smarthome.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.R;

/**
 * 监控摄像头（AP直连）
 */
public class ApMonitorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		// The contact extra is required, because the following lines read its fields directly.
		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_monitor_name)).setText(contact.contactName);
		((TextView) findViewById(R.id.tv_monitor_state))
				.setText(getString(R.string.cam_monitoring, contact.contactId));
	}
}
