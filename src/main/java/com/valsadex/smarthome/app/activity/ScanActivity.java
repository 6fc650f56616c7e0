/*
 * Shows the screen for a user without a gateway, putting the nickname extra from the starting
 * intent into the no_gateway format string.
 */
package com.valsadex.smarthome.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.R;

/**
 * 没有网关的用户看到的页面
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_nickname.setText(getString(R.string.no_gateway, getIntent().getStringExtra("nickname")));
    }
}
