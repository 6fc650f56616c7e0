/*
 * Shows a DeviceFragment in quick mode inside fl_show_device and closes itself from a back button.
 */
package com.valsadex.smarthome.device.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.fragment.DeviceFragment;

public class AddQuickActivity extends BaseActivity {
    private ImageView btn_back;
    private DeviceFragment deviceFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quick);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        // TYPE_QUICK selects the fragment's quick-add mode rather than its default listing.
        deviceFragment = DeviceFragment.newInstance(DeviceFragment.TYPE_QUICK);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add means a recreated activity swaps in the new fragment instead of
        // stacking a second one in the container.
        transaction.replace(R.id.fl_show_device, deviceFragment);
        transaction.commit();


        // The back image only finishes the activity, returning to whatever screen started it.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddQuickActivity.this.finish();
            }
        });

    }
}
