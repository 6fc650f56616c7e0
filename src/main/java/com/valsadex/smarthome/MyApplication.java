/*
 * Holds process-wide state for the app. This includes a registry of live activities that exit
 * finishes, and session fields such as the login flag, unionid, gateway MAC and ID, and user
 * level. It also holds update flags and many device, room, scene and camera lists and maps;
 * getters hand these out as live collections for other code to fill and read. onCreate registers
 * the crash, push, speech and WeChat SDKs, assigns the singleton, allocates every collection and
 * installs the shared OkHttp client, so getInstance and the collection getters are for use after
 * onCreate has run.
 */
package com.valsadex.smarthome;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.pgyersdk.crash.PgyCrashManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valsadex.smarthome.camera.entity.Camera;
import com.valsadex.smarthome.device.entity.AlertTime;
import com.valsadex.smarthome.device.entity.Device;
import com.valsadex.smarthome.device.entity.DeviceType;
import com.valsadex.smarthome.device.entity.LastSta;
import com.valsadex.smarthome.device.entity.Room;
import com.valsadex.smarthome.gateway.entity.Gateway;
import com.valsadex.smarthome.scene.entity.Scene;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 自定义Application
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate to the object the system creates; getInstance returns it from then on.
     */
    private static MyApplication instance;

    /**
     * WeChat API handle created and registered in onCreate; LoginActivity sends its auth request
     * through this static field, so it is null until onCreate runs.
     */
    public static IWXAPI api;
    //存放Activity的集合
    private List<Activity> activityList = new ArrayList<>();
    //是否登录标识  true已登录、false未登录
    private boolean isLogin = false;
    //微信ID
    private String unionid;
    //网关MAC
    private String gw_mac;
    //网关ID
    private String auth_id;
    //当前操作用户等级
    private int userLevel;
    //服务器返回的health字段
    private String stemp;
    //网关列表
    private List<Gateway> gatewayList;
    //网关在线标识 (true 在线 false 不在线)
    private boolean gwOnline = true;
    //设备列表
    private List<Device> deviceList;
    //智能设备列表
    private List<Device> allDeviceList;
    //门锁列表
    private List<Device> lockList;
    //桥接列表
    private List<Device> cgwList;
    //音响列表
    private List<Device> musicBoxList;
    //安防列表
    private List<Device> securityList;
    //机器人
    private List<Device> robotList;
    //快捷菜单列表
    private List<Device> quickList;
    //快捷菜单MAP
    private Map<String, Device> quickMap;
    //最后一条传感器历史数据
    private List<LastSta> lastStaList;
    //红外转发器设备列表
    private List<Device> hwzmqList;
    //射频转发器设备列表
    private List<Device> rfzmqList;
    //设备MAP列表（key - deviceId）
    private Map<String, Device> deviceMapById;
    //设备MAP列表（key - deviceMac）
    private Map<String, Map<String, Device>> deviceMapByMac;
    //设备类型列表
    private List<DeviceType> typeList;
    //房间列表
    private List<Room> roomList;
    //定时任务list
    private List<AlertTime> alertTimeList;
    //音响场景
    private List<Scene> yxSceneList;
    //微信场景
    private List<Scene> wxSceneList;
    //所有场景列表
    private List<Scene> allSceneList;
    //房间MAP
    private Map<String, Room> roomMap;
    //Camera设备列表
    private List<Camera> cameraList;
    //安防设备MAP
    private Map<String, Device> securityMap;
    //门锁设备MAP
    private Map<String, Device> lockMap;
    //所有安防
    private List<Device> allSecurityList;
    //蒲公英最新版本号
    private String ver_name;
    //本地软件版本号
    private String ver;
    //是否有最新版本标识
    private boolean newVersion;
    //是否验证过
    private boolean verify = false;
    //欢迎界面display标志
    private boolean showWelcome = false;
    //是否正在切换房子
    private boolean changingHouse = false;
    //GPRS统计数据
    private List<Device> getStaList;

    /**
     * 单例模式获得自定义Application对象
     *
     * @return
     */
    public static synchronized MyApplication getInstance() {
        // The null branch only matters before onCreate sets instance: the object built there is
        // not the system-created application, and its device, room and scene collections stay null
        // because only onCreate allocates them. Synchronized so two callers cannot both see null
        // and build two objects.
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Runs once per process before any activity is created, so the collections and HTTP client
     * below exist by the time BaseActivity subclasses start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //注册蒲公英崩溃捕获
        PgyCrashManager.register(this);

        // Debug logging is switched off before init so the push SDK starts with that setting.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        //讯飞语音识别
        SpeechUtility.createUtility(MyApplication.this, "appid=" + getString(R.string.app_id));

        //单例赋值
        instance = this;
        //IWXAPI是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        // Every collection starts empty here rather than at declaration; getters return these same
        // objects, so other code fills and clears them in place and every holder of a reference
        // sees the changes.
        gatewayList = new ArrayList<>();
        deviceList = new ArrayList<>();
        rfzmqList = new ArrayList<>();
        hwzmqList = new ArrayList<>();
        securityList = new ArrayList<>();
        allDeviceList = new ArrayList<>();
        musicBoxList = new ArrayList<>();
        lockList = new ArrayList<>();
        robotList = new ArrayList<>();
        deviceMapById = new HashMap<>();
        deviceMapByMac = new HashMap<>();
        lastStaList = new ArrayList<>();
        cgwList = new ArrayList<>();
        typeList = new ArrayList<>();
        roomList = new ArrayList<>();
        quickList = new ArrayList<>();
        quickMap = new HashMap<>();
        alertTimeList = new ArrayList<>();
        yxSceneList = new ArrayList<>();
        wxSceneList = new ArrayList<>();
        allSceneList = new ArrayList<>();
        roomMap = new HashMap<>();
        cameraList = new ArrayList<>();
        securityMap = new HashMap<>();
        lockMap = new HashMap<>();
        allSecurityList = new ArrayList<>();
        getStaList = new ArrayList<>();

        // One shared client: requests are logged under the tag TAG, connect and read timeouts are
        // each 50000 ms (50 s), and cookies are kept in a PersistentCookieStore built on this
        // context.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("TAG"))
                .connectTimeout(50000L, TimeUnit.MILLISECONDS)
                .readTimeout(50000L, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(this)))
                .build();
        // Installs the client globally so every OkHttpUtils request in the app, including
        // LoginActivity's, uses these timeouts and cookies.
        OkHttpUtils.initClient(okHttpClient);
    }

    //添加Activity到Activity集合
    public void addActivity(Activity activity) {
        // Called from BaseActivity.onCreate; there is no duplicate check, so each call appends
        // another entry.
        activityList.add(activity);
    }

    //从Activity集合移除已销毁的Activity
    public void removeActivity(Activity activity) {
        // Called from BaseActivity.onDestroy; List.remove drops only the first matching entry and
        // does nothing when the activity is absent.
        activityList.remove(activity);
    }

    //获得网关MAC
    public String getGw_mac() {
        return gw_mac;
    }

    //设置网关MAC
    public void setGw_mac(String gw_mac) {
        this.gw_mac = gw_mac;
    }

    //获得登录状态，判断是否已登录
    public boolean isLogin() {
        return isLogin;
    }

    //设置是否登录状态
    public void setLogin(boolean login) {
        isLogin = login;
    }

    //获得微信唯一ID
    public String getUnionid() {
        return unionid;
    }

    //设置微信唯一ID
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    //获得网关列表
    public List<Gateway> getGatewayList() {
        // Like the other collection getters, returns the live list rather than a copy.
        return gatewayList;
    }

    //获得服务器设置health字段信息
    public String getStemp() {
        return stemp;
    }

    //设置服务器health字段信息
    public void setStemp(String stemp) {
        this.stemp = stemp;
    }

    //获得网关在线状态
    public boolean isGwOnline() {
        // Starts as true and stays so until setGwOnline changes it.
        return gwOnline;
    }

    //设置网关在线状态
    public void setGwOnline(boolean gwOnline) {
        this.gwOnline = gwOnline;
    }

    //获得网关ID
    public String getAuth_id() {
        return auth_id;
    }

    //设置网关ID
    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    //获得用户等级
    public int getUserLevel() {
        return userLevel;
    }

    //设置用户等级
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    //获得设备列表
    public List<Device> getDeviceList() {
        return deviceList;
    }

    //获得安防列表
    public List<Device> getSecurityList() {
        return securityList;
    }

    //获得智能设备列表
    public List<Device> getAllDeviceList() {
        return allDeviceList;
    }

    //获得音响列表
    public List<Device> getMusicBoxList() {
        return musicBoxList;
    }

    //获得门锁列表
    public List<Device> getLockList() {
        return lockList;
    }

    //获得机器人列表
    public List<Device> getRobotList() {
        return robotList;
    }

    //获得设备MAP
    public Map<String, Device> getDeviceMapById() {
        return deviceMapById;
    }

    //获得最后一条设备传感器数据列表
    public List<LastSta> getLastStaList() {
        return lastStaList;
    }

    //获得红外转发器列表
    public List<Device> getHwzmqList() {
        return hwzmqList;
    }

    //获得射频转发器列表
    public List<Device> getRfzmqList() {
        return rfzmqList;
    }

    //获得桥接列表
    public List<Device> getCgwList() {
        return cgwList;
    }

    //获得设备信息Map列表
    public Map<String, Map<String, Device>> getDeviceMapByMac() {
        return deviceMapByMac;
    }

    //获得设备类型列表
    public List<DeviceType> getTypeList() {
        return typeList;
    }

    //获得房间列表
    public List<Room> getRoomList() {
        return roomList;
    }

    //获得快捷菜单列表
    public List<Device> getQuickList() {
        return quickList;
    }

    //获得定时任务列表
    public List<AlertTime> getAlertTimeList() {
        return alertTimeList;
    }

    //获得房间MAP
    public Map<String, Room> getRoomMap() {
        return roomMap;
    }

    //获得音响场景列表
    public List<Scene> getYxSceneList() {
        return yxSceneList;
    }

    //获得微信场景列表
    public List<Scene> getWxSceneList() {
        return wxSceneList;
    }

    //获得所有场景列表
    public List<Scene> getAllSceneList() {
        return allSceneList;
    }

    //获得本地版本号
    public String getVer() {
        return ver;
    }

    //设置本地版本号
    public void setVer(String ver) {
        this.ver = ver;
    }

    //获得最新版本号
    public String getVer_name() {
        return ver_name;
    }

    //设置最新版本号
    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    //获得快捷菜单MAP
    public Map<String, Device> getQuickMap() {
        return quickMap;
    }

    //获得摄像头列表
    public List<Camera> getCameraList() {
        return cameraList;
    }

    //获得安防MAP
    public Map<String, Device> getSecurityMap() {
        return securityMap;
    }

    //获得门锁MAP
    public Map<String, Device> getLockMap() {
        return lockMap;
    }

    //获得所有安防列表
    public List<Device> getAllSecurityList() {
        return allSecurityList;
    }

    //是否是最新版本
    public boolean isNewVersion() {
        // Stays false until setNewVersion is called; ver and ver_name are not compared here.
        return newVersion;
    }

    //设置最新版本标识
    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    /*
    退出登录
     */
    public void exit() {
        try {
            // Finishes each registered activity that is not null, logging the count and each one
            // under the tag stemp; any exception stops the loop and is only logged. The login
            // flag, unionid and the cached collections are left as they are.
            Log.i("stemp", "activityList.size() == " + activityList.size());
            for (Activity activity : activityList) {
                if (activity != null) {
                    Log.i("stemp", "activity finish == " + activity.toString());
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Log.i("stemp", e.toString());
            e.printStackTrace();
        }
    }

    //是否已经验证
    public boolean isVerify() {
        return verify;
    }

    //设置是否已经验证
    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    //是否显示欢迎界面
    public boolean isShowWelcome() {
        return showWelcome;
    }

    //设置是否显示欢迎界面
    public void setShowWelcome(boolean showWelcome) {
        this.showWelcome = showWelcome;
    }

    //是否正在切换房子
    public boolean isChangingHouse() {
        return changingHouse;
    }

    //设置是否正在切换房子
    public void setChangingHouse(boolean changingHouse) {
        this.changingHouse = changingHouse;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here because attachBaseContext comes before onCreate, so classes
        // in secondary dex files are loadable before any of them are needed.
        super.attachBaseContext(base);
        //分包
        MultiDex.install(MyApplication.this);
    }

    /**
     * Returns the live GPRS statistics list allocated in onCreate.
     */
    public List<Device> getGetStaList() {
        return getStaList;
    }
}
