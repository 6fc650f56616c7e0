/*
 * Builds the home screen, where three buttons either swap the content area between a new security
 * fragment and the camera list or open the quick-add screen. On creation it starts the camera P2P
 * stack when CameraOperation.verifyLogin passes and otherwise calls CameraOperation.login. It then
 * registers a session-error receiver and starts loadDevices. loadDevices fetches rooms, devices
 * and security devices in one HTTP call on a worker thread. Back on the UI thread, fillData
 * rebuilds the shared collections in MyApplication, and then the current securityFragment is
 * refreshed. The receiver registered in onCreate is removed in onDestroy.
 */
package com.valsadex.smarthome.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.global.FList;
import com.p2p.core.P2PHandler;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.ConstantUtils;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.camera.fragment.CameraManagerFragment;
import com.valsadex.smarthome.camera.utils.CameraOperation;
import com.valsadex.smarthome.device.activity.AddQuickActivity;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.Room;
import com.valsadex.smarthome.device.fragment.SecurityFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：安防面板、摄像头、快捷菜单
 */
public class MainActivity extends BaseActivity {

    /**
     * The security fragment that loadDevices refreshes when its data arrives; it is whatever
     * instance the field holds at that moment.
     */
    private SecurityFragment securityFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        securityFragment = new SecurityFragment();
        showFragment(securityFragment);

        findViewById(R.id.btn_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is reassigned on every tap, so a device load that finishes later
                // refreshes this new instance rather than an earlier one.
                securityFragment = new SecurityFragment();
                showFragment(securityFragment);
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera fragment is not kept in a field; each tap creates a new one.
                showFragment(new CameraManagerFragment());
            }
        });
        findViewById(R.id.btn_quick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddQuickActivity.class));
            }
        });

        //登录摄像头云账号
        if (CameraOperation.verifyLogin(this)) {
            // Order kept here: FList is constructed, then P2P is initialised with its two
            // listeners, then connect runs, then InitTask runs in the background on the
            // application context.
            new FList();
            P2PHandler.getInstance().p2pInit(MyApplication.getInstance(), new P2PListener(), new SettingListener());
            CameraOperation.connect();
            new CameraOperation.InitTask(MyApplication.getInstance()).execute();
        } else {
            CameraOperation.login();
        }

        //会话失效时退回登录页
        registerReceiver(sessionReceiver, new IntentFilter("com.valsadex.smarthome.SESSION_ID_ERROR"), Manifest.permission.APP_BROADCAST, null);

        loadDevices();
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragments currently in fl_content before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    /**
     * 从服务器读取房间和设备
     */
    private void loadDevices() {
        // Runs on a plain thread because execute() without a callback is a synchronous network
        // call and would block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The gateway MAC from MyApplication fills the [gw_mac] placeholder in the
                    // endpoint template.
                    String url = HttpInterfaces.api_sel_dev_list.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
                    String json = OkHttpUtils.get().url(url).build().execute().body().string();
                    final List<Room> rooms = new ArrayList<>();
                    // The same response is parsed three times, once per array key; a missing key
                    // makes JsonUtils return an empty list, so that list stays empty while the
                    // others still fill.
                    for (Map<String, Object> map : JsonUtils.jsonStringToList(json, ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD, "room_list")) {
                        rooms.add(new Room(map));
                    }
                    final List<Device> devices = new ArrayList<>();
                    for (Map<String, Object> map : JsonUtils.jsonStringToList(json, ConstantUtils.ENTITY_KEYWORD.DEVICE_LIST_KEYWORD, "dev_list")) {
                        devices.add(new Device(map));
                    }
                    final List<Device> securities = new ArrayList<>();
                    // Security devices are parsed with the same key set as ordinary devices.
                    for (Map<String, Object> map : JsonUtils.jsonStringToList(json, ConstantUtils.ENTITY_KEYWORD.DEVICE_LIST_KEYWORD, "security_list")) {
                        securities.add(new Device(map));
                    }
                    //列表在主线程更新，界面的适配器读的是同一批列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillData(rooms, devices, securities);
                            securityFragment.updataDeviceNum();
                            securityFragment.updateSecurityList();
                            securityFragment.initView();
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught; on failure nothing is posted to the UI and the
                    // shared collections keep their previous contents.
                    Log.i("MainLog", "load devices failed " + e);
                }
            }
        }).start();
    }

    /**
     * Called on the UI thread, so adapters reading MyApplication's collections see them before or
     * after a rebuild, not partway through. Every collection is cleared first, so a reload
     * replaces its contents instead of appending to them.
     */
    private void fillData(List<Room> rooms, List<Device> devices, List<Device> securities) {
        MyApplication app = MyApplication.getInstance();
        app.getRoomList().clear();
        app.getRoomMap().clear();
        app.getAllDeviceList().clear();
        app.getAllSecurityList().clear();
        app.getSecurityList().clear();
        app.getSecurityMap().clear();
        app.getDeviceMapById().clear();
        app.getDeviceMapByMac().clear();

        for (Room room : rooms) {
            app.getRoomList().add(room);
            app.getRoomMap().put(room.getRoom_id(), room);
        }
        app.getAllDeviceList().addAll(devices);
        app.getAllSecurityList().addAll(securities);
        // Security devices go into both security lists and into the security map keyed by dev_id.
        app.getSecurityList().addAll(securities);
        for (Device security : securities) {
            app.getSecurityMap().put(security.getDev_id(), security);
        }
        // Ordinary and security devices are merged for the two lookup maps, and security devices
        // come second, so one sharing a dev_id with an ordinary device overwrites it in the id
        // map.
        List<Device> all = new ArrayList<>(devices);
        all.addAll(securities);
        for (Device device : all) {
            app.getDeviceMapById().put(device.getDev_id(), device);
            // The MAC map has two levels, MAC to a port-to-device map. Example: devices (mac A,
            // port 1) and (mac A, port 2) share one inner map with keys 1 and 2, and
            // SocketOperations looks devices up the same way.
            Map<String, Device> ports = app.getDeviceMapByMac().get(device.getDev_mac());
            if (ports == null) {
                ports = new HashMap<>();
                app.getDeviceMapByMac().put(device.getDev_mac(), ports);
            }
            ports.put(device.getDev_port(), device);
        }
    }

    /**
     * Calls MyApplication.exit() and opens the login screen; this activity is not finished here.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.getInstance().exit();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(sessionReceiver);
        super.onDestroy();
    }
}
