/*
 * Base activity that registers each instance with MyApplication on create and removes it on
 * destroy, locks the screen to portrait, keeps itself as context, and offers short toasts for text
 * or a string resource.
 */
package com.valsadex.smarthome;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets MyApplication.exit finish every open subclass.
        MyApplication.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 显示一个TOAST（字符串类型）
     */
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个TOAST（字符串资源ID类型）
     */
    public void toast(int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
