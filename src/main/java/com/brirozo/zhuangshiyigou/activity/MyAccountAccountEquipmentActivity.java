/*
 * Shows the device model and this app's version name in one text view. It extends
 * AppCompatActivity directly and does all its setup in onCreate. Its back button starts
 * MyAccountManagerActivity and then finishes this screen.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

/**
 * 我的账户-账户设备
 */
public class MyAccountAccountEquipmentActivity extends AppCompatActivity {

    private ImageView equipment_back;//后退键
    private TextView equipment_phone;//手机属性

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_account_equipment);
        // Runs after setContentView, so the text view it looks up already exists.
        init();

        equipment_back = (ImageView) findViewById(R.id.equipment_back);
        equipment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back starts a new manager screen instead of just returning to the previous one,
                // then finishes this screen.
                intent.setClass(MyAccountAccountEquipmentActivity.this,MyAccountManagerActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void init() {
        equipment_phone = (TextView) findViewById(R.id.equipment_phone);
        equipment_phone.setText(getHandSetInfo());
    }

    /**
     * 获取手机信息
     *
     */
    private String getHandSetInfo() {

        // The model and version are joined with no separator; a model "X1" with version "2.0" ends
        // in "X12.0".
        String handSetInfo =
                "手机型号:" + Build.MODEL +
                        getAppVersionName(this);
        return handSetInfo;
    }

    /**
     * Returns "" when the package lookup fails or the version name is null or empty, so the caller
     * never gets null.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
