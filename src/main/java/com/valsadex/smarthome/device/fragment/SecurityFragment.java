/*
 * Shows and controls the security screen: a list of cached security devices, a horizontal row of
 * cameras, four mode buttons and an alarm-record button. A mode click changes the button icons and
 * calls changeMode. changeMode sends one status command per cached device from a background thread
 * and starts a waiting animation. securityReceiver counts the status pushes that come back and
 * swaps in a finish animation with the armed count; finishHandler does the same after a 20-second
 * timeout. Broadcast receivers registered in regFilter refresh the camera adapter and the device
 * rows. refreshSta re-polls camera online state every 10 seconds while the fragment is resumed.
 */
package com.valsadex.smarthome.device.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.data.SharedPreferencesManager;
import com.jwkj.entity.LocalDevice;
import com.jwkj.global.FList;
import com.jwkj.global.NpcCommon;
import com.jwkj.thread.MainThread;
import com.jwkj.utils.T;
import com.valsadex.smarthome.Manifest;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.BroadcastUtils;
import com.valsadex.smarthome.app.utils.ConstantUtils;
import com.valsadex.smarthome.app.utils.SocketOperations;
import com.valsadex.smarthome.camera.activity.AddContactActivity;
import com.valsadex.smarthome.camera.activity.ApMonitorActivity;
import com.valsadex.smarthome.camera.activity.CallActivity;
import com.valsadex.smarthome.camera.activity.PlayBackListActivity;
import com.valsadex.smarthome.camera.adapter.CameraAdapter;
import com.valsadex.smarthome.camera.entity.Camera;
import com.valsadex.smarthome.device.adapter.SecurityAdapter;
import com.valsadex.smarthome.device.entity.AlertTime;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.utils.DeviceControlUtils;
import com.valsadex.smarthome.scene.activity.RecordActivity;

import java.util.List;
import java.util.Map;

/**
 * 安全界面
 */

public class SecurityFragment extends Fragment {

    private final String TAG = "cyj's logSecurity";

    /**
     * Each of the four mode buttons is a LinearLayout whose child 0 takes the mode icon as its
     * background and whose child 1 is cast to TextView, so the layout must keep that child order.
     */
    private LinearLayout ll_diy_mode;
    private LinearLayout ll_go_out_mode;
    private LinearLayout ll_in_home_mode;
    private LinearLayout ll_disarm_mode;
    /**
     * Child 0 of this layout shows the alarm icon and child 1 is cast to TextView; initView and
     * updateView restyle both by index.
     */
    private RelativeLayout rl_check_record;
    private ListView lv_security_list;
    private RecyclerView rcv_camera_list;
    private CameraAdapter cameraAdapter;
    private SecurityAdapter adapter;
    private Context context;
    //存放家居列表数据
    private List<Device> cacheSecurityList;
    //存放报警时间集合
    private List<AlertTime> cacheAlertTime;
    //布防、撤防提升
    private TextView tv_device_num;
    /**
     * Shown together with tv_device_num when a mode change finishes, and hidden while the waiting
     * animation runs.
     */
    private TextView tv_started;
    /**
     * Carries the rotating waiting animation during a mode change and then the frame-by-frame
     * finish drawable.
     */
    private ImageView iv_animation;
    //动画
    private AnimationDrawable animationDrawable;
    /**
     * Set in regFilter so that onDestroy unregisters the two context receivers only if they were
     * registered.
     */
    private boolean isRegFilter = false;
    /**
     * Number of port "01" status pushes received since the current mode change began; compared
     * with the device list size to end the change early.
     */
    private int count = 0;
    /**
     * Among the counted pushes, how many reported sta "01"; this is the number shown when the
     * finish animation starts.
     */
    private int num = 0;
    /**
     * True from changeMode until the finish animation starts; securityReceiver counts pushes only
     * while it is set.
     */
    private boolean changingMode = false;
    public static final int ANIMATION_END = 2;
    public static final int ACCOUNT_NO_EXIST = 3;
    /**
     * Set true in onResume and false in onPause; the password-check branch of mReceiver returns
     * early when it is false.
     */
    private boolean isActive;

    /**
     * Inflates without a parent; the fragment manager attaches the returned view to its container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "SecurityFragment");
        return inflater.inflate(R.layout.fragment_security, null);
    }

    /**
     * The order matters: the cached lists must be loaded before initLayout, because initLayout
     * builds SecurityAdapter on cacheSecurityList. updataDeviceNum needs the views that initLayout
     * finds.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity serves as the context for adapters, receivers and activity starts
        // in the rest of the fragment.
        context = getActivity();

        //重关键点。使用缓存数据
        cacheSecurityList = MyApplication.getInstance().getSecurityList();
        // Both lists are the application's shared instances, not copies made here, so any change
        // made through them is seen by every other user of the same list.
        cacheAlertTime = MyApplication.getInstance().getAlertTimeList();
        Log.i("abc","cacheSecurityList.size()" + cacheSecurityList.size());
        // initLayout also registers the click listener and calls initView, so the alarm button is
        // styled before the receivers are registered.
        initLayout(view);
        regFilter();
        updataDeviceNum();
        //摄像头列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the cameras scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_camera_list.setLayoutManager(linearLayoutManager);
        // The adapter reads the application's camera list. Click positions are resolved against
        // that same list in the listener below.
        cameraAdapter = new CameraAdapter(context, MyApplication.getInstance().getCameraList());
        rcv_camera_list.setAdapter(cameraAdapter);
        // A short click opens either the add-camera screen or a live view. A long click opens
        // playback for the Contact that the adapter passes in.
        cameraAdapter.setOnItemClickListener(new CameraAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                List<Camera> cameraList = MyApplication.getInstance().getCameraList();
                // A position equal to the list size means the extra item after the last camera,
                // which opens AddContactActivity. For example, with 3 cameras, position 3 is that
                // add item.
                if(position == cameraList.size()){
                    Intent add_contact = new Intent(getActivity(), AddContactActivity.class);
                    getActivity().startActivity(add_contact);
                }else{
                    Camera camera = cameraList.get(position);
                    // The camera id is looked up as a Contact of the current user
                    // (NpcCommon.mThreeNum). The Contact's id, password and type then decide what
                    // happens.
                    Contact contact = DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(), NpcCommon.mThreeNum, camera.getCam_id());
                    // The checks run in order, and the first match only shows a toast: a contact
                    // listed as having no password set, then an empty id, then an empty password.
                    if (FList.getInstance().isContactUnSetPassword(contact.contactId) != null) {
                        T.showShort(getActivity(), R.string.unsetpassword);
                    } else if (contact.contactId == null || contact.contactId.equals("")) {
                        T.showShort(getActivity(), R.string.username_error);
                    } else if (contact.contactPassword == null || contact.contactPassword.equals("")) {
                        T.showShort(getActivity(), R.string.password_error);
                    } else {
                        // Type 5 goes to ApMonitorActivity and takes the whole Contact. Every
                        // other type goes to CallActivity and takes the id, name, password and
                        // type as separate extras.
                        if (contact.contactType != 5) {
                            Intent monitor = new Intent();
                            monitor.setClass(getActivity(), CallActivity.class);
                            monitor.putExtra("callId", contact.contactId);
                            monitor.putExtra("contactName", contact.contactName);
                            monitor.putExtra("password", contact.contactPassword);
                            monitor.putExtra("isOutCall", true);
                            monitor.putExtra("type", 1);
                            monitor.putExtra("contactType", contact.contactType);
                            getActivity().startActivity(monitor);
                        } else {
                            Intent monitor = new Intent();
                            monitor.setClass(context, ApMonitorActivity.class);
                            monitor.putExtra("contact", contact);
                            monitor.putExtra("connectType", 0);
                            // NEW_TASK is added because this start goes through the stored context
                            // rather than getActivity().
                            monitor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(monitor);
                        }
                    }
                }
            }

            // Opens the playback list for the Contact that the adapter passes in. Unlike a short
            // click, it runs none of the password or id checks.
            @Override
            public void onLongClick(Contact contact) {
                Intent playback = new Intent();
                playback.putExtra("contact", contact);
                playback.setClass(context, PlayBackListActivity.class);
                context.startActivity(playback);
            }
        });

    }

    /**
     * Shared click handler for the four mode buttons and the record button. Each mode case lights
     * only its own icon and sets all four labels to white.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Mode 1. The three cases that follow map to modes 2, 3 and 4 in changeMode in the
                // same way.
                case R.id.ll_diy_mode:
                    ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_on);
                    ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_off);
                    ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_off);
                    ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_off);

                    ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);

                    // With no cached devices, only the icons change: nothing is sent and no
                    // animation runs.
                    if (cacheSecurityList.size() != 0) {
                        changeMode(1);
                    }

                    break;
                // Mode 2 of changeMode.
                case R.id.ll_go_out_mode:
                    ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_off);
                    ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_on);
                    ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_off);
                    ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_off);

                    ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);

                    if (cacheSecurityList.size() != 0) {
                        changeMode(2);
                    }

                    break;
                // Mode 3 of changeMode.
                case R.id.ll_in_home_mode:
                    ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_off);
                    ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_off);
                    ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_on);
                    ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_off);

                    ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);

                    if (cacheSecurityList.size() != 0) {
                        changeMode(3);
                    }

                    break;
                // Mode 4 of changeMode.
                case R.id.ll_disarm_mode:
                    ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_off);
                    ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_off);
                    ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_off);
                    ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_on);

                    ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
                    ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);

                    if (cacheSecurityList.size() != 0) {
                        changeMode(4);
                    }

                    break;
                // Opens the alarm records with type 2 and no mac, meaning all devices. It then
                // marks every cached device's alert time as seen and restyles the button through
                // initView.
                case R.id.rl_check_record:
                    Intent intent = new Intent(getActivity(), RecordActivity.class);
                    intent.putExtra("type", 2);
                    getActivity().startActivity(intent);
                    // Each device's own alert time is passed back to DeviceControlUtils. After
                    // that, checkAllAlert in initView decides whether the button still shows the
                    // alarm state.
                    for (int i = 0; i < cacheSecurityList.size(); i++) {
                        Device security = cacheSecurityList.get(i);
                        DeviceControlUtils.updateAlertTime(security.getDev_mac(), security.getAlert_time());
                    }
                    initView();
                    break;
            }
        }
    };

    /**
     * Finds all views, attaches the shared click listener, styles the alarm button, and binds
     * SecurityAdapter to the cached device list.
     */
    private void initLayout(View view) {
        Log.i("cam", "initLayout()");
        ll_diy_mode = (LinearLayout) view.findViewById(R.id.ll_diy_mode);
        ll_go_out_mode = (LinearLayout) view.findViewById(R.id.ll_go_out_mode);
        ll_in_home_mode = (LinearLayout) view.findViewById(R.id.ll_in_home_mode);
        ll_disarm_mode = (LinearLayout) view.findViewById(R.id.ll_disarm_mode);
        rl_check_record = (RelativeLayout) view.findViewById(R.id.rl_check_record);

        lv_security_list = (ListView) view.findViewById(R.id.lv_security_list);
        rcv_camera_list = (RecyclerView) view.findViewById(R.id.rcv_camera_list);

        tv_device_num = (TextView) view.findViewById(R.id.tv_device_num);
        tv_started = (TextView) view.findViewById(R.id.tv_started);
        iv_animation = (ImageView) view.findViewById(R.id.iv_animation);
        ll_diy_mode.setOnClickListener(listener);
        ll_go_out_mode.setOnClickListener(listener);
        ll_in_home_mode.setOnClickListener(listener);
        ll_disarm_mode.setOnClickListener(listener);
        rl_check_record.setOnClickListener(listener);

        // This runs before the adapter is created. It only needs rl_check_record, which has just
        // been found.
        initView();

        // The adapter holds the same list object as cacheSecurityList, so notifyDataSetChanged is
        // enough to show changes made to it elsewhere.
        adapter = new SecurityAdapter(context, cacheSecurityList);
        lv_security_list.setAdapter(adapter);
        adapter.setSecurityClickListener(new SecurityAdapter.SecurityClickListener() {
            // Opens the records for this device alone (its mac is passed), marks its alert time as
            // seen, and then refreshes its row and the alarm button.
            @Override
            public void onClickIcon(Device security) {
                Log.i(TAG, "点击了" + security.toString());
                Intent intent = new Intent(getActivity(), RecordActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("mac", security.getDev_mac());
                getActivity().startActivity(intent);
                DeviceControlUtils.updateAlertTime(security.getDev_mac(), security.getAlert_time());
                updateView(security);
            }

            // Toggling one device by hand turns all four mode icons off, so none of them appears
            // selected afterwards.
            @Override
            public void onClickSwitch(Device security) {
                ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_off);
                ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_off);
                ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_off);
                ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_off);

                ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
                ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
                ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
                ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Styles the record button from DeviceControlUtils.checkAllAlert and reports the same boolean
     * to alertListener when one is set.
     */
    public void initView() {
        // The view can be null if this is called before onViewCreated has run; in that case the
        // call does nothing.
        if (rl_check_record != null) {
            if (DeviceControlUtils.checkAllAlert()) {
                rl_check_record.getChildAt(0).setBackgroundResource(R.drawable.security_alarm_on);
                ((TextView) rl_check_record.getChildAt(1)).setTextColor(Color.parseColor("#e15151"));
                if (alertListener != null) alertListener.alert(true);
            } else {
                rl_check_record.getChildAt(0).setBackgroundResource(R.drawable.security_alarm_off);
                ((TextView) rl_check_record.getChildAt(1)).setTextColor(Color.parseColor("#ccFFFFFF"));
                if (alertListener != null) alertListener.alert(false);
            }
        }
    }

    //更新界面
    public void updateView(Device security) {
        // Returns early when the list or the ListView is not yet available, for example before
        // onViewCreated.
        if (cacheSecurityList == null || lv_security_list == null) {
            return;
        } else {
            for (int i = 0; i < cacheSecurityList.size(); i++) {
                if (cacheSecurityList.get(i).getDev_mac().equals(security.getDev_mac())) {
                    // ListView children exist only for rows on screen, so the list index is
                    // shifted by the first visible position. For example, device index 7 with
                    // first visible 5 gives child 2. Off-screen rows give null and are skipped.
                    int visiblePosition = lv_security_list.getFirstVisiblePosition();
                    if (lv_security_list.getChildAt(i - visiblePosition) != null) {
                        SecurityAdapter.ViewHolder holder = (SecurityAdapter.ViewHolder) lv_security_list.getChildAt(i - visiblePosition).getTag();
                        // Sta "00" shows the closed switch. "01" and any other value show the open
                        // switch.
                        if (security.getSta().equals("00")) {
                            holder.iv_switch.setBackgroundResource(R.drawable.switch_close);
                        } else if (security.getSta().equals("01")) {
                            holder.iv_switch.setBackgroundResource(R.drawable.switch_open);
                        } else {
                            //预警
                            holder.iv_switch.setBackgroundResource(R.drawable.switch_open);
                        }
                    }
                }
            }
            // After the direct row update, a full data refresh follows so that rebound rows also
            // show the new state.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Same alarm-button restyle as initView, repeated because a status change can change
            // the result of checkAllAlert.
            if (rl_check_record != null) {
                if (DeviceControlUtils.checkAllAlert()) {
                    rl_check_record.getChildAt(0).setBackgroundResource(R.drawable.security_alarm_on);
                    ((TextView) rl_check_record.getChildAt(1)).setTextColor(Color.parseColor("#e15151"));
                    if (alertListener != null) alertListener.alert(true);
                } else {
                    rl_check_record.getChildAt(0).setBackgroundResource(R.drawable.security_alarm_off);
                    ((TextView) rl_check_record.getChildAt(1)).setTextColor(Color.parseColor("#ccFFFFFF"));
                    if (alertListener != null) alertListener.alert(false);
                }
            }
        }
    }

    /**
     * Redraws the device rows from the shared list, for callers outside this fragment that have
     * changed it.
     */
    public void updateSecurityList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a mode change. Counters reset and the waiting animation starts on the calling thread.
     * A 20-second fallback is posted, and a worker thread sends one command per cached device, 300
     * ms apart.
     */
    public void changeMode(final int mode) {
        //方便统计个数
        num = 0;
        // The counters are reset here as well as in startWaitAnimation, because that call is
        // wrapped in a try and may fail before reaching its own reset.
        count = 0;
        // A failure in the animation is printed and swallowed, so the commands are still sent.
        try {
            startWaitAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here on, securityReceiver counts incoming port "01" pushes toward completion.
        changingMode = true;
        // Fallback for devices that never reply. After 20 seconds, finishHandler shows whatever
        // num has reached. An early finish in securityReceiver removes this message.
        finishHandler.sendEmptyMessageDelayed(1, 20 * 1000);
        // The worker reads cacheSecurityList as it stands while it runs. The sleeps keep the
        // network sends off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cacheSecurityList.size(); i++) {
                    Device security = cacheSecurityList.get(i);
                    String sta = "";
                    switch (mode) {
                        case 1:
                            // For each mode, a type containing "AQ" always gets "01"; any other
                            // type uses the value that its getA1 to getA4 returns for that mode. A
                            // mode outside 1 to 4 leaves sta empty.
                            if (security.getType().contains("AQ")) {
                                sta = "01";
                            } else {
                                sta = security.getA1();
                            }
                            break;
                        case 2:
                            if (security.getType().contains("AQ")) {
                                sta = "01";
                            } else {
                                sta = security.getA2();
                            }
                            break;
                        case 3:
                            if (security.getType().contains("AQ")) {
                                sta = "01";
                            } else {
                                sta = security.getA3();
                            }
                            break;
                        case 4:
                            if (security.getType().contains("AQ")) {
                                sta = "01";
                            } else {
                                sta = security.getA4();
                            }
                            break;
                    }
                    // The command string is built from the device's mac plus the chosen sta.
                    String str = "";
                    // Types containing "ZB_" also pass the device port to getModel; all other
                    // types use getRFModel with the mac only.
                    if (security.getType().contains("ZB_")) {
                        str = DeviceControlUtils.getModel(security.getDev_mac(), security.getDev_port(), sta);
                    } else {
                        str = DeviceControlUtils.getRFModel(security.getDev_mac(), sta);
                    }
                    // Commands go out one device at a time in list order.
                    SocketOperations.setDevSta(str);
                    try {
                        // 300 ms between devices; for example, 10 devices take about 3 seconds to
                        // send, well inside the 20-second fallback. An interrupt is printed, and
                        // the loop goes on.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Registers three receivers: mReceiver for app and connectivity actions, mDoorbellReceiver for
     * alarm-id binding replies, and securityReceiver through BroadcastUtils for device status and
     * camera-list updates.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsadex.smarthome.refresh.contants");
        filter.addAction("com.valsadex.smarthome.GET_FRIENDS_STATE");
        filter.addAction("com.valsadex.smarthome.LOCAL_DEVICE_SEARCH_END");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.valsadex.smarthome.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.valsadex.smarthome.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.valsadex.smarthome.SETTING_WIFI_SUCCESS");
        filter.addAction("com.valsadex.smarthome.DIAPPEAR_ADD");
        filter.addAction("com.valsadex.smarthome.ADD_CONTACT_SUCCESS");
        filter.addAction("com.valsadex.smarthome.DELETE_DEVICE_ALL");
        // Passing a broadcast permission makes Android deliver only broadcasts whose sender holds
        // APP_BROADCAST.
        getActivity().registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);

        //订阅门铃接收器
        IntentFilter doorbellFilter = new IntentFilter();
        doorbellFilter.addAction("com.valsadex.smarthome.RET_GET_BIND_ALARM_ID");
        doorbellFilter.addAction("com.valsadex.smarthome.RET_SET_BIND_ALARM_ID");
        doorbellFilter.addAction("com.valsadex.smarthome.ACK_RET_SET_BIND_ALARM_ID");
        doorbellFilter.addAction("com.valsadex.smarthome.ACK_RET_GET_BIND_ALARM_ID");

        // Registered on context, which is the same activity as getActivity(); onDestroy
        // unregisters both receivers through context.
        context.registerReceiver(mDoorbellReceiver, doorbellFilter, Manifest.permission.APP_BROADCAST, null);
        // Set only after both registrations, so onDestroy never unregisters a receiver that was
        // not registered.
        isRegFilter = true;

        /**
         * 主线程广播
         */
        IntentFilter filter1 = new IntentFilter(ConstantUtils.ACTION_NAME.PUSH_DEV_STA);
        // This filter covers the two actions that securityReceiver tells apart:
        // UPDATE_CAMERA_LIST, and anything else, which it treats as a device status push.
        filter1.addAction(ConstantUtils.ACTION_NAME.UPDATE_CAMERA_LIST);
        // securityReceiver is registered through BroadcastUtils and unregistered through it in
        // onDestroy, separately from the isRegFilter pair.
        BroadcastUtils.registerReceiver(securityReceiver, filter1);
    }

    /**
     * Mostly refreshes the camera row or shows network and password toasts. Several actions are
     * only logged.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole dispatch sits inside one try, so an exception in any branch is printed and
            // the broadcast is dropped.
            try {
                if (intent.getAction().equals("com.valsadex.smarthome.refresh.contants")) {
                    Log.i("abc", "Constants.Action.REFRESH_CONTANTS");
                    FList fList = FList.getInstance();
                    // Online state is updated in FList before the adapter redraws, so the row
                    // reflects the new state.
                    fList.updateOnlineState();
                    if (cameraAdapter != null) {
                        cameraAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.GET_FRIENDS_STATE")) {
                    Log.i("abc", "Constants.Action.GET_FRIENDS_STATE");
                    if (cameraAdapter != null) {
                        cameraAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.LOCAL_DEVICE_SEARCH_END")) {
                    Log.i("new log", "Constants.Action.LOCAL_DEVICE_SEARCH_END");
                    // Only the number of local devices found is logged; the list is not used
                    // further.
                    List<LocalDevice> localDevices = FList.getInstance().getLocalDevices();
                    Log.i("new log", "" + localDevices.size());
                } else if (intent.getAction().equals(
                        "android.net.conn.CONNECTIVITY_CHANGE")) {
                    Log.i("abc", "Constants.Action.ACTION_NETWORK_CHANGE");
                    // With no active network, a plain error toast is shown; with a network that is
                    // not connected, the toast also names the network type.
                    ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        if (!info.isConnected()) {
                            T.showShort(getActivity(),
                                    getString(R.string.network_error)
                                            + " " + info.getTypeName());
                        }
                    } else {
                        T.showShort(getActivity(), R.string.network_error);
                    }
                } else if (intent.getAction().equals("com.valsadex.smarthome.ACK_RET_CHECK_PASSWORD")) {
                    Log.i("abc", "Constants.P2P.ACK_RET_CHECK_PASSWORD");
                    // Returns early when the fragment is not resumed; when it is resumed, the
                    // branch does nothing else.
                    if (!isActive) {
                        return;
                    }
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.RET_GET_REMOTE_DEFENCE")) {
                    Log.i("abc", "Constants.P2P.RET_GET_REMOTE_DEFENCE");
                    // A missing state reads as -1, which shows no toast. A state of 4 or 3 shows a
                    // toast only if the contact's isClickGetDefenceState flag is set.
                    int state = intent.getIntExtra("state", -1);
                    String contactId = intent.getStringExtra("contactId");
                    FList fList = FList.getInstance();
                    Contact contact = FList.isContact(contactId);
                    if (state == 4) {
                        if (contact != null && contact.isClickGetDefenceState) {
                            T.showShort(getActivity(), R.string.net_error);
                        }
                    } else if (state == 3) {
                        if (contact != null && contact.isClickGetDefenceState) {
                            T.showShort(getActivity(), R.string.password_error);
                        }
                    }

                    // Clearing the flag means later pushes for the same contact show no toast
                    // until the flag is set again.
                    if (contact != null && contact.isClickGetDefenceState) {
                        fList.setIsClickGetDefenceState(contactId, false);
                    }
                    if (cameraAdapter != null) {
                        cameraAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.SETTING_WIFI_SUCCESS")) {
                    Log.i("abc", "Constants.Action.SETTING_WIFI_SUCCESS");
                    FList fList = FList.getInstance();
                    fList.updateOnlineState();
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.DIAPPEAR_ADD")) {
                    Log.i("abc", "Constants.Action.DIAPPEAR_ADD");
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.ADD_CONTACT_SUCCESS")) {
                    Log.i("abc", "Constants.Action.ADD_CONTACT_SUCCESS");
                } else if (intent.getAction().equals(
                        "com.valsadex.smarthome.DELETE_DEVICE_ALL")) {
                    Log.i("abc", "Constants.Action.DELETE_DEVICE_ALL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Message 1 updates the online state, redraws the cameras and re-posts itself every 10
     * seconds. onResume starts the cycle and onPause removes the pending message.
     */
    private final Handler refreshSta = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.i("new log", "refreash camear Sta");
                FList fList = FList.getInstance();
                if (fList != null) {
                    fList.updateOnlineState();
                }
                if (cameraAdapter != null) {
                    cameraAdapter.notifyDataSetChanged();
                }
                // This message is the only one that keeps the poll running; once it is removed,
                // polling stops.
                refreshSta.sendEmptyMessageDelayed(1, 1000 * 10);
            }
        }
    };

    /**
     * Unregisters all three receivers and drops a pending mode-change timeout, so finishHandler
     * does not touch the views after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two context receivers are unregistered only when regFilter ran, because
        // unregistering one that was never registered throws.
        if (isRegFilter) {
            context.unregisterReceiver(mReceiver);
            context.unregisterReceiver(mDoorbellReceiver);
        }
        BroadcastUtils.unregisterReceiver(securityReceiver);
        // Message 1 is the 20-second fallback posted by changeMode.
        finishHandler.removeMessages(1);
    }

    /**
     * Stops the camera poll and marks the fragment inactive for the password-check branch.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainThread.setOpenThread(false);
        isActive = false;
        // Removing the pending message is what stops the self-repeating refreshSta cycle.
        refreshSta.removeMessages(1);
    }

    /**
     * Redraws both adapters and recounts armed devices in case the shared lists changed while
     * paused, then restarts the camera poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        if (adapter != null) adapter.notifyDataSetChanged();
        updataDeviceNum();
        if (cameraAdapter != null) {
            cameraAdapter.notifyDataSetChanged();
        }
        // Sent with no delay, so the first refresh happens right away; later refreshes follow
        // every 10 seconds.
        refreshSta.sendEmptyMessage(1);
    }

    /**
     * Hides the count and its label, then runs the waiting animation on iv_animation until
     * startFinishAnimation clears it.
     */
    public void startWaitAnimation() {
        count = 0;
        num = 0;
        tv_device_num.setVisibility(View.GONE);
        tv_started.setVisibility(View.GONE);
        iv_animation.setBackgroundResource(R.drawable.waiting1);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.waitting);
        iv_animation.startAnimation(anim);
    }

    /**
     * Stops the waiting animation, plays the finish frames, and shows num with its label, each
     * with its own entry animation.
     */
    public void startFinishAnimation(int num) {
        iv_animation.clearAnimation();
        try {
            iv_animation.setBackgroundResource(R.drawable.finish);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast needs R.drawable.finish to give an AnimationDrawable background; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_animation.getBackground();
        animationDrawable.start();
        tv_device_num.setText(num + "");
        tv_device_num.setVisibility(View.VISIBLE);
        tv_started.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.finish_num);
        tv_device_num.startAnimation(anim);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.finish_text);
        tv_started.startAnimation(anim2);
    }

    /**
     * Runs only for the changeMode timeout. It finishes with the count gathered so far and clears
     * the counters and the mode-change flag.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked, so any message sent to this handler ends the mode change.
            startFinishAnimation(num);
            num = 0;
            count = 0;
            changingMode = false;
        }
    };

    /**
     * 主界面广播监听
     */
    private BroadcastReceiver securityReceiver = new BroadcastReceiver() {
        // Handles device status pushes and camera-list updates. During a mode change it counts the
        // replies and ends the change once every cached device has answered.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action other than UPDATE_CAMERA_LIST is treated as a status push carrying
            // dev_id, sta and port extras.
            if (action.equals(ConstantUtils.ACTION_NAME.UPDATE_CAMERA_LIST)) {
                Log.i("camLog", "UPDATE_CAMERA_LIST");
                if (cameraAdapter != null) {
                    cameraAdapter.notifyDataSetChanged();
                }
            } else {
                Log.i("SecurityLog", "securityReceiver ");
                // Pushes whose dev_id is not a key of the application's security map are ignored
                // entirely.
                String dev_id = intent.getStringExtra("dev_id");
                String sta = intent.getStringExtra("sta");
                String port = intent.getStringExtra("port");
                Log.i("SecurityLog", "updateView " + dev_id);
                Map<String, Device> securityMap = MyApplication.getInstance().getSecurityMap();
                if (securityMap.containsKey(dev_id)) {
                    Device security = securityMap.get(dev_id);
                    Log.i("SecurityLog", "updateView");
                    // Only pushes on port "01" that arrive while a mode change runs are counted.
                    // Any other push still updates the row below.
                    if (changingMode && port.equals("01")) {
                        if (sta.equals("01")) {
                            num++;
                        }
                        count++;
                        // For example, with 3 cached devices and replies of sta 01, 00 and 01, num
                        // ends at 2 and count at 3. That equals the list size, so "2" is shown at
                        // once.
                        if (count == cacheSecurityList.size()) {
                            startFinishAnimation(num);
                            num = 0;
                            count = 0;
                            changingMode = false;
                            // Drops the 20-second fallback, so finishHandler does not play the
                            // finish animation a second time.
                            finishHandler.removeMessages(1);
                        }
                    }
                    //更新界面
                    updateView(security);
                }
            }
        }
    };

    //用户刷新布防设备数量
    public void updataDeviceNum() {
        // A local count, separate from the field of the same name that tracks mode-change replies.
        int count = 0;
        // Returns without changes before the views exist. Otherwise it recounts devices with sta
        // "01", shows the count, and turns all four mode icons off.
        if (cacheSecurityList != null && tv_device_num != null) {
            for (int i = 0; i < cacheSecurityList.size(); i++) {
                // A device whose type contains "AQ" and whose sta is "00" is changed to "01" in
                // the shared Device object before counting. For example, [AQ 00, X 01, X 00]
                // becomes [AQ 01, X 01, X 00] and counts 2.
                if (cacheSecurityList.get(i).getType().contains("AQ") && cacheSecurityList.get(i).getSta().equals("00")) {
                    cacheSecurityList.get(i).setSta("01");
                }
                if (cacheSecurityList.get(i).getSta().equals("01")) {
                    count++;
                }
            }
            // The count is made visible here, since startWaitAnimation may have hidden it.
            tv_device_num.setVisibility(View.VISIBLE);
            tv_device_num.setText(count + "");
            // All four mode icons are turned off, so no mode shows as selected after a recount.
            ll_diy_mode.getChildAt(0).setBackgroundResource(R.drawable.diy_mode_off);
            ll_go_out_mode.getChildAt(0).setBackgroundResource(R.drawable.go_out_mode_off);
            ll_in_home_mode.getChildAt(0).setBackgroundResource(R.drawable.in_home_mode_off);
            ll_disarm_mode.getChildAt(0).setBackgroundResource(R.drawable.disarm_mode_off);

            ((TextView) ll_diy_mode.getChildAt(1)).setTextColor(Color.WHITE);
            ((TextView) ll_go_out_mode.getChildAt(1)).setTextColor(Color.WHITE);
            ((TextView) ll_in_home_mode.getChildAt(1)).setTextColor(Color.WHITE);
            ((TextView) ll_disarm_mode.getChildAt(1)).setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("cam", "onDestroyView()");
    }

    /**
     * Receives the same alarm flag that initView and updateView use to style the record button.
     */
    public interface AlertListener {
        void alert(boolean isAlert);
    }

    /**
     * A listener set after initView has run misses the first call and receives the state at the
     * next update.
     */
    public void setAlertListener(AlertListener alertListener) {
        this.alertListener = alertListener;
    }

    /**
     * May be null; every call site checks for null first.
     */
    private AlertListener alertListener;

    /**
     * 门铃绑定报警ID相关广播
     */
    BroadcastReceiver mDoorbellReceiver = new BroadcastReceiver() {
        // Handles replies for binding alarm ids to a camera and passes them to cameraAdapter. Some
        // network-failure acknowledgements trigger a resend.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valsadex.smarthome.RET_GET_BIND_ALARM_ID")) {
                String[] data = intent.getStringArrayExtra("data");
                String srcID = intent.getStringExtra("srcID");
                // A missing max_count reads as 0, so any data array meets the limit check below.
                int max_count = intent.getIntExtra("max_count", 0);
                // When the returned ids reach max_count, the limit toast is shown only once per
                // srcID, with a flag kept in SharedPreferencesManager. Below the limit, the ids go
                // to the adapter.
                if (data.length >= max_count) {
                    if (!SharedPreferencesManager.getInstance().getIsDoorBellToast(context, srcID)) {
                        T.show(context, R.string.alarm_push_limit, 2000);
                        SharedPreferencesManager.getInstance().putIsDoorBellToast(srcID, true, context);
                    }
                } else {
                    // The adapter receives the camera id together with the ids it already has
                    // bound.
                    cameraAdapter.setBindAlarmId(srcID, data);
                }
            } else if (intent.getAction().equals("com.valsadex.smarthome.RET_SET_BIND_ALARM_ID")) {
                int result = intent.getIntExtra("result", -1);
                String srcID = intent.getStringExtra("srcID");
                // Only result 0 counts as success; a missing result reads as -1 and is ignored.
                if (result == 0) {
                    cameraAdapter.setBindAlarmIdSuccess(srcID);
                }
            } else if (intent.getAction().equals("com.valsadex.smarthome.ACK_RET_SET_BIND_ALARM_ID")) {
                int result = intent.getIntExtra("result", -1);
                String srcID = intent.getStringExtra("srcID");
                // Only 9998 resends the set command; 9999, -1 and every other value do nothing.
                if (result != 9999 && result == 9998) {// 网络异常，重发设置命令
                    Log.e("my", "net error resend:set alarm bind id");
                    cameraAdapter.setBindAlarmId(srcID);
                }

            } else if (intent.getAction().equals("com.valsadex.smarthome.ACK_RET_GET_BIND_ALARM_ID")) {
                int result = intent.getIntExtra("result", -1);
                String srcID = intent.getStringExtra("srcID");
                // The same rule applies to the get command: only 9998 asks the adapter to fetch
                // the ids again.
                if (result != 9999 && result == 9998) {// 网络异常，重发获取命令
                    cameraAdapter.getBindAlarmId(srcID);
                }
            }
        }
    };

}
