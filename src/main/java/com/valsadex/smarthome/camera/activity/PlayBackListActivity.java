/*
 * Lists a camera's recorded files: onCreate reads the serialized Contact passed as the "contact"
 * extra, shows its name as the title, asks the P2P handler for the record file names using the
 * contact's id and password, and binds them as plain text rows.
 */
package com.valsadex.smarthome.camera.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.R;

/**
 * 摄像头的录像列表
 */
public class PlayBackListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_list);
		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_playback_title)).setText(contact.contactName);

		String[] files = P2PHandler.getInstance().getRecordFiles(contact.contactId, contact.contactPassword);
		ListView lv_record_files = (ListView) findViewById(R.id.lv_record_files);
		// The empty-state view replaces the list whenever the adapter has no entries.
		lv_record_files.setEmptyView(findViewById(R.id.tv_no_record));
		lv_record_files.setAdapter(new ArrayAdapter<>(this, R.layout.item_record_file, files));
	}
}
