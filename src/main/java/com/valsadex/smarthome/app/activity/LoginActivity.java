/*
 * Drives WeChat sign-in and first-time account setup. Tapping the button shows a progress dialog,
 * sets isWXLogin and sends an OAuth request through MyApplication.api. On the next onResume with
 * the flag set, loadWXUserInfo exchanges WX_CODE for an access token and accessTokenCallback
 * fetches the profile. userInfoCallback stores the profile and, on a worker thread, checks the
 * unionid with the server, registers a NetManager account if needed and records new users. It then
 * opens ScanActivity when no gateway is bound, or MainActivity with the first gateway; failures
 * dismiss the dialog and clear isWXLogin so the user can retry.
 */
package com.valsadex.smarthome.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.p2p.core.network.NetManager;
import com.p2p.core.network.RegisterResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valsadex.smarthome.BaseActivity;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.utils.CheckUpdate;
import com.valsadex.smarthome.app.utils.HttpInterfaces;
import com.valsadex.smarthome.app.utils.JsonUtils;
import com.valsadex.smarthome.app.utils.MD5Utils;
import com.valsadex.smarthome.app.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

    /**
     * Static so it survives the trip to WeChat and back; onResume acts on it once, and
     * loadWXUserInfo, loginFailed and the failure branches reset it.
     */
    public static boolean isWXLogin = false;
    /**
     * Authorization code placed in the token request URL; empty until assigned.
     */
    public static String WX_CODE = "";
    /**
     * Read once in onCreate from the stored register flag; Register writes the stored flag but not
     * this field, so the field keeps the value from activity creation.
     */
    private boolean isRegistered = false;
    private int registerTries = 0;//服务器忙(998)时已重试的次数

    private ProgressDialog pDialog;
    private SharedPreferencesUtils spu_data;//缓存
    private RelativeLayout btn_wx_login;//微信登录按钮

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //初始化进度条对话框
        pDialog = new ProgressDialog(context);
        pDialog.setTitle(R.string.loading);
        pDialog.setMessage(getResources().getString(R.string.loading_tips));
        //初始化微信登录按钮
        btn_wx_login = (RelativeLayout) findViewById(R.id.btn_wx_login);
        btn_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in onPause when WeChat takes the foreground and shown
                // again by loadWXUserInfo on return.
                pDialog.show();
                isWXLogin = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                MyApplication.api.sendReq(req);
            }
        });
        //获取缓存对象
        spu_data = new SharedPreferencesUtils(this, "SmartHomeValsadexData");
        //获取是否注册标识
        isRegistered = spu_data.getBoolean("register");

        //检查更新
        CheckUpdate.checkUpdata(context);
    }


    /**
     * Registers an account through NetManager on the calling thread; the login flow calls it from
     * the worker thread in userInfoCallback. The result code decides whether the stored register
     * flag is set, a retry happens or a session-error broadcast goes out. With jump true it then
     * opens MainActivity with the current unionid and finishes; the login flow passes false.
     */
    public void Register(String VersionFlag,
                         String Email,
                         String CountryCode,
                         String PhoneNO,
                         String Pwd,
                         String RePwd,
                         String VerifyCode,
                         String IgnoreSafeWarning,
                         final boolean jump
    ) {
        JSONObject loginResult = NetManager.getInstance(LoginActivity.this).
                register(VersionFlag, Email, CountryCode, PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning);
        RegisterResult result = NetManager.createRegisterResult(loginResult);

        // error_code arrives as a string; Integer.parseInt throws NumberFormatException if it is
        // not numeric.
        switch (Integer.parseInt(result.error_code)) {
            case 0:
                Log.i("abcd ", "注册成功");
                spu_data.putBoolean("register", true);
                break;
            case 7:
                Log.i("abcd ", "邮箱已经被注册过了");
                // Code 7 is treated like success, so later logins skip registering.
                spu_data.putBoolean("register", true);
                break;
            case 4:
                Log.i("abcd ", "邮箱格式错误");
                break;
            case 10:
                Log.i("abcd ", "密码格式错误");
                break;
            case 998:
                // Retries code 998 by recursion. Trace: the first 998 sees registerTries 0 (0<3),
                // bumps it to 1 and recurses; repeated 998s go 1 to 2 and 2 to 3; the next 998
                // sees 3<3 false and breaks, so there are at most four calls. Each returning outer
                // level resets registerTries to 0 and returns without the jump step, which only
                // the innermost call runs.
                if (registerTries++ < 3) {
                    Register(VersionFlag, Email, CountryCode, PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning, jump);
                    registerTries = 0;
                    return;
                }
                break;
            case 23:
                // Code 23 broadcasts the SESSION_ID_ERROR action through the application context.
                Intent relogin = new Intent();
                relogin.setAction("com.valsadex.smarthome.SESSION_ID_ERROR");
                MyApplication.getInstance().sendBroadcast(relogin);
                break;
            default:
                Log.i("abcd ", "未知错误");
                break;
        }
        Log.i("abcd", "jump == " + jump);
        // Reached after every non-retry outcome, errors included, so with jump true MainActivity
        // opens even when registration failed.
        if (jump) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("unionid", MyApplication.getInstance().getUnionid());
            startActivity(intent);
            finish();
        }
    }

    /**
     * 向微信获取认证token
     */
    StringCallback accessTokenCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            loginFailed(R.string.login_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            // Second step of the chain: keeps refresh_token in preferences, then requests the
            // profile with access_token and openid as query parameters, whose reply goes to
            // userInfoCallback.
            Log.i("LoginLog", "access token response received");
            //保存RefreshToken，过期后用此token重新获取access_token
            String refresh_token = JsonUtils.jsonStringToString(response, "refresh_token");
            spu_data.putString("refresh_token", refresh_token);
            //关键access_token数据，获取微信的用户信息需要此key与用户openid作为URL参数
            String access_token = JsonUtils.jsonStringToString(response, "access_token");
            //用户的openid
            String openid = JsonUtils.jsonStringToString(response, "openid");
            //获取用户微信信息完整链接url
            String get_wx_user_info = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
            //获取用户信息
            OkHttpUtils.get().url(get_wx_user_info).build().execute(userInfoCallback);
        }
    };

    /**
     * 从微信中获得的用户信息内容
     */
    StringCallback userInfoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            loginFailed(R.string.login_failed);
        }

        @Override
        public void onResponse(final String response, int id) {
            //获取到信息保存到shareprefernce中
            spu_data.putString("wx_user_info", response);
            Log.i("LoginLog", "response == " + response);
            final String unionid = JsonUtils.jsonStringToString(response, "unionid");
            final String headimgurl = JsonUtils.jsonStringToString(response, "headimgurl");
            final String nickname = JsonUtils.jsonStringToString(response, "nickname");
            // A reply from which no unionid is extracted ends the attempt on the UI thread.
            if (unionid == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.login_failed);
                        pDialog.dismiss();
                        isWXLogin = false;
                    }
                });
            } else {
                spu_data.putString("unionid", unionid);
                MyApplication.getInstance().setUnionid(unionid);
                //异步线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The server calls below use synchronous execute(), which Android does not
                        // allow on the main thread, so they run on this new thread and return to
                        // runOnUiThread for UI work.
                        try {
                            //url
                            String api_is_unionid = HttpInterfaces.api_is_unionid.replace("[unionid]", unionid);
                            //响应字符串
                            String api_is_unionid_result = OkHttpUtils.get().url(api_is_unionid).build().execute().body().string();
                            Log.i("LoginLog", "is_union_result == " + api_is_unionid_result);
                            //获得is_unionid
                            List<Map<String, Object>> isunion_list = JsonUtils.jsonStringToList(api_is_unionid_result, new String[]{"is_unionid"}, "result");

                            // An empty list means no is_unionid entry came back; nothing is
                            // registered and no activity opens.
                            if (isunion_list.size() == 0) {
                                //服务器响应失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(R.string.get_gw_message_failed);
                                        pDialog.dismiss();
                                        isWXLogin = false;
                                    }
                                });
                            } else {
                                if (!isRegistered) {
                                    // Derives NetManager credentials from the unionid. The email
                                    // is its last 22 characters plus a fixed domain, so a
                                    // 28-character unionid gives substring(6, 28). Password and
                                    // confirmation are both the first 10 characters of
                                    // MD5Utils.getMD5 over the unionid plus a fixed suffix. jump
                                    // is false, so Register does not navigate.
                                    Register("1", unionid.substring(unionid.length() - 22, unionid.length()) + "@163.com", "", "", MD5Utils.getMD5(unionid + "SALT_PLACEHOLDER").substring(0, 10), MD5Utils.getMD5(unionid + "SALT_PLACEHOLDER").substring(0, 10), "", "1", false);
                                }
                                if (isunion_list.get(0).get("is_unionid").equals("0")) {
                                    // URLEncoder does form encoding, turning spaces into '+' and a
                                    // literal '+' into %2B, so swapping '+' afterwards affects
                                    // only spaces: a nickname "a b" becomes a+b, then a%20b. The
                                    // reply body is unused, so the response is closed at once to
                                    // release its connection.
                                    String api_ins_wx = HttpInterfaces.api_ins_wx + URLEncoder.encode(response, "UTF-8").replace("+", "%20");
                                    //未保存过
                                    OkHttpUtils.get().url(api_ins_wx).build().execute().close();
                                }
                                //判断有无网关
                                String api_is_gw_mac = HttpInterfaces.api_is_gw_mac.replace("[unionid]", unionid);
                                String api_is_gw_mac_result = OkHttpUtils.get().url(api_is_gw_mac).build().execute().body().string();
                                List<Map<String, Object>> gw_list = JsonUtils.jsonStringToList(api_is_gw_mac_result, new String[]{"id", "gw_mac", "tag"}, "result");
                                // No gateway bound to this unionid sends the user to ScanActivity
                                // with nickname and avatar URL.
                                if (gw_list.size() == 0) {
                                    Log.i("abc", "gw_mac == null");
                                    Intent intent = new Intent(LoginActivity.this, ScanActivity.class);
                                    intent.putExtra("nickname", nickname);
                                    intent.putExtra("headimgurl", headimgurl);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Log.i("abc", "gw_mac != null");
                                    // Only the first gateway entry is used: its MAC goes into
                                    // MyApplication and its id and tag go to MainActivity.
                                    MyApplication.getInstance().setGw_mac(gw_list.get(0).get("gw_mac").toString());
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("nickname", nickname);
                                    intent.putExtra("headimgurl", headimgurl);
                                    intent.putExtra("gw_id", gw_list.get(0).get("id").toString());
                                    intent.putExtra("tag", gw_list.get(0).get("tag").toString());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (IOException e) {
                            // Catches IOException from any request or body read, and from
                            // URLEncoder.encode, whose UnsupportedEncodingException is a subclass;
                            // the UI thread then ends the attempt.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginFailed(R.string.get_gw_message_failed);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * 登录请求失败：提示原因，关闭进度框，可重新登录
     */
    private void loginFailed(int msg) {
        // Shared failure path; it touches the toast and dialog, so callers on other threads go
        // through runOnUiThread.
        toast(msg);
        pDialog.dismiss();
        isWXLogin = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        //如果是从微信请求返回
        if (isWXLogin) {
            // Runs only when the user started a WeChat login from this screen.
            loadWXUserInfo();
        }
    }

    /**
     * WX登录返回code到用户信息
     */
    private void loadWXUserInfo() {
        pDialog.show();
        Log.i("LoginLog", "wx code received");
        //向微信响应WX_CODE，拿到用户授权后的认证信息，包含access_token
        OkHttpUtils.get().url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + WX_CODE + "&grant_type=authorization_code").build().execute(accessTokenCallback);
        // Cleared once the request starts, so a later onResume does not send the same code again.
        isWXLogin = false;
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog from staying up while the activity is out of the
        // foreground, such as while WeChat is open.
        pDialog.dismiss();
        JPushInterface.onPause(this);
        super.onPause();
    }
}
