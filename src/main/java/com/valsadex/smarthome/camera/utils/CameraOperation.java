/*
 * Logs the app into the camera P2P account and then syncs the gateway's camera list into the local
 * contact store. login derives credentials from the application's unionid and runs LoginTask. On
 * success, LoginTask persists the account, stores its three_number in NpcCommon.mThreeNum,
 * initialises P2PHandler, starts the main service through connect and then runs InitTask. InitTask
 * fetches the cameras for the current gateway MAC, rebuilds MyApplication's shared camera list,
 * replaces each camera's contact for the active user and announces it through
 * sendSuccessBroadcast. verifyLogin only checks for a persisted account and sets
 * NpcCommon.mThreeNum from it, and the contact lookups in InitTask key on that value.
 */
package com.valsadex.smarthome.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.data.SharedPreferencesManager;
import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;
import com.jwkj.global.FList;
import com.jwkj.global.NpcCommon;
import com.jwkj.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.app.utils.BroadcastUtils;
import com.valsadex.smarthome.app.utils.ConstantUtils;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.app.utils.MD5Utils;
import com.valsadex.smarthome.camera.entity.Camera;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CameraOperation {

    public static final String MAIN_SERVICE_START = "com.valsadex.smarthome.service.MAINSERVICE";

    /**
     * Returns true when a persisted active account exists, and as a side effect copies its
     * three_number into NpcCommon.mThreeNum, which InitTask uses as the active user for contact
     * lookups.
     */
    public static boolean verifyLogin(Context context) {
        Account activeAccount = AccountPersist.getInstance().getActiveAccountInfo(context);

        boolean isLogined = false;

        if (activeAccount != null) {
            NpcCommon.mThreeNum = activeAccount.three_number;
            isLogined = true;
        } else {
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 登录
     */
    public static void login() {
        String username = MyApplication.getInstance().getUnionid();
        // Takes the last 22 characters of the unionid as the mail-style login name; a unionid
        // shorter than 22 characters makes substring throw.
        String unionid = username.substring(username.length() - 22, username.length());
        String mInputName = unionid + "@163.com";
        // The password is the first 10 characters of MD5Utils.getMD5 over the full unionid plus a
        // fixed suffix, so repeated logins for the same unionid reuse the same credentials.
        String mInputPwd = MD5Utils.getMD5(username + "SALT_PLACEHOLDER").substring(0, 10);
        LoginTask mLoginTask = new LoginTask(mInputName, mInputPwd, MyApplication.getInstance());
        mLoginTask.execute();
    }


    /**
     * Runs the network login off the main thread, then acts on the returned error code back on the
     * main thread; context is used for preferences, account storage and P2P init.
     */
    public static class LoginTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        String username;
        String password;

        public LoginTask(String username, String password, Context context) {
            this.username = username;
            this.password = password;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Waits one second before every login attempt, which also spaces out the retries
            // started for code 998.
            Utils.sleepThread(1000);
            return NetManager.getInstance(context).login(username, password);
        }

        @Override
        protected void onPostExecute(Object object) {

            LoginResult result = NetManager.createLoginResult((JSONObject) object);
            Log.i("ServiceLog", "result == " + result);

            // parseInt throws if error_code is not numeric; codes other than 23, 998 and 0 fall
            // through with no action.
            switch (Integer.parseInt(result.error_code)) {
                case 23:
                    Intent intent = new Intent();
                    intent.setAction("com.valsadex.smarthome.SESSION_ID_ERROR");
                    MyApplication.getInstance().sendBroadcast(intent);

                    break;

                case 998:

                    // An AsyncTask can execute only once, so code 998 retries with a new task and
                    // the same credentials; there is no retry limit, so this repeats for as long
                    // as the server keeps returning 998.
                    LoginTask mLoginTask = new LoginTask(username, password, MyApplication.getInstance());
                    mLoginTask.execute();
                    break;

                case 0:

                    // On success the credentials are saved as the recent email login and the login
                    // type is recorded as 1.
                    SharedPreferencesManager.getInstance().putData(context, "gwell", "recentName_email", username);
                    SharedPreferencesManager.getInstance().putData(context,
                            "gwell", "recentPass_email", password);
                    SharedPreferencesManager.getInstance().putRecentLoginType(context, 1);
                    // Round-trips through Long to normalise the codes, e.g. "0042" becomes "42"; a
                    // non-numeric value throws NumberFormatException.
                    String rcode1 = String.valueOf(Long.parseLong(result.rCode1));
                    String rcode2 = String.valueOf(Long.parseLong(result.rCode2));

                    Account activeAccount = AccountPersist.getInstance()
                            .getActiveAccountInfo(context);

                    // Reuses the stored account when present, so fields not set below keep their
                    // values; otherwise starts from a new Account.
                    if (activeAccount == null) {
                        activeAccount = new Account();
                    }

                    activeAccount.three_number = result.contactId;
                    activeAccount.phone = result.phone;
                    activeAccount.email = result.email;
                    activeAccount.sessionId = result.sessionId;
                    activeAccount.rCode1 = rcode1;
                    activeAccount.rCode2 = rcode2;
                    activeAccount.countryCode = result.countryCode;


                    AccountPersist.getInstance().setActiveAccount(context,
                            activeAccount);
                    // Reads the number back from the persisted account so NpcCommon matches what
                    // was stored.
                    NpcCommon.mThreeNum = AccountPersist.getInstance()
                            .getActiveAccountInfo(context).three_number;

                    new FList();
                    // P2P init and the service start happen before InitTask, whose contact inserts
                    // and state queries go through FList and the NpcCommon.mThreeNum set above.
                    P2PHandler.getInstance().p2pInit(context, new P2PListener(),
                            new SettingListener());
                    connect();

                    InitTask initTask = new InitTask(context);
                    initTask.execute();

                    break;
            }
        }
    }


    /**
     * 获取摄像头信息
     */
    public static class InitTask extends AsyncTask<Void, Integer, String> {
        private Context context;

        public InitTask(Context context) {
            Log.i("new log", "InitTask");

            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Without a gateway MAC nothing is fetched and the task just returns null.
            if (MyApplication.getInstance().getGw_mac() != null) {
                Log.i("camera", "获取摄像头");

                String url = HttpInterfaces.api_sel_cam_list.replace("[gw_mac]", MyApplication.getInstance().getGw_mac());
                try {
                    // A blocking GET works here because doInBackground runs off the main thread;
                    // an IOException skips the rest of the sync.
                    String json = OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute()
                            .body().string();
                    List<Map<String, Object>> list = JsonUtils.jsonStringToList(json, ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD, "result");
                    List<Camera> camera_list = MyApplication.getInstance().getCameraList();
                    // The shared list is cleared and refilled in place, so other holders of this
                    // list see the new cameras.
                    camera_list.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        camera_list.add(new Camera(map));
                    }
                    // With no cameras, only the contact refresh broadcast is sent; existing
                    // contacts are left in place.
                    if (camera_list.size() == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.valsadex.smarthome.refresh.contants");
                        MyApplication.getInstance().sendBroadcast(intent);
                    } else {
                        for (int i = 0; i < camera_list.size(); i++) {
                            Camera camera = camera_list.get(i);
                            // Deleting any existing contact with this id before inserting makes
                            // each sync replace the camera's entry rather than duplicate it.
                            if (DataManager.findContactByActiveUserAndContactId(MyApplication.getInstance(), NpcCommon.mThreeNum, camera.getCam_id()) != null) {
                                DataManager.deleteContactByActiveUserAndContactId(MyApplication.getInstance(), NpcCommon.mThreeNum, camera.getCam_id());
                            }


                            final Contact saveContact = new Contact();
                            int contactType = 0;
                            String id = camera.getCam_id();
                            // IDs starting with '0' get contactType 3 and all others 0, e.g. "0a1"
                            // gives 3 and "7b2" gives 0; the length check keeps charAt away from
                            // an empty id.
                            if (id.length() != 0)
                                if (id.charAt(0) == '0') {
                                    contactType = 3;
                                }
                            // The local id is the camera's position in this sync, so it can change
                            // when the server's list order changes.
                            saveContact.id = i;
                            saveContact.contactId = camera.getCam_id();
                            saveContact.contactType = contactType;
                            saveContact.activeUser = NpcCommon.mThreeNum;
                            saveContact.messageCount = 0;
                            List<Contact> list1 = DataManager.findContactByActiveUser(MyApplication.getInstance(), NpcCommon.mThreeNum);
                            for (Contact contact : list1) {
                                if (contact.contactName.equals(camera.getCam_name())) {
                                }
                            }

                            saveContact.contactName = camera.getCam_name();
                            saveContact.contactPassword = camera.getCam_pwd();

                            Log.i("abcd", "FList.getInstance().inserts");
                            FList.getInstance().insert(saveContact, MyApplication.getInstance(), true);
                            FList.updateLocalDeviceWithLocalFriends();

                            //刷新广播
                            sendSuccessBroadcast(saveContact);
                        }

                        BroadcastUtils.sendBroadcast(new Intent(ConstantUtils.ACTION_NAME.UPDATE_CAMERA_LIST));
                        try {
                            // Waits two seconds after the inserts before querying online and mode
                            // state; an interrupt only skips the wait.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        FList.getInstance().updateOnlineState();
                        FList.getInstance().getModeState();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    /**
     * Sends three broadcasts: the contact refresh and add-success ones carry the contact as an
     * extra, and the third has none.
     */
    public static void sendSuccessBroadcast(Contact contact) {

        //刷新联系人
        Intent intent = new Intent();
        intent.setAction("com.valsadex.smarthome.refresh.contants");
        intent.putExtra("contact", contact);
        MyApplication.getInstance().sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.valsadex.smarthome.ADD_CONTACT_SUCCESS");
        intent2.putExtra("contact", contact);
        MyApplication.getInstance().sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valsadex.smarthome.ACTION_REFRESH_NEARLY_TELL");
        MyApplication.getInstance().sendBroadcast(intent3);
    }

    /**
     * Starts the main service by action name; setting the package makes the intent explicit, which
     * startService requires on Android 5.0 and later.
     */
    public static void connect() {
        Log.i("ServiceLog", "MAIN_SERVICE_START == " + MAIN_SERVICE_START);
        Intent intent = new Intent(MAIN_SERVICE_START);
        intent.setPackage(MyApplication.getInstance().getPackageName());
        MyApplication.getInstance().startService(intent);

    }

}
