/*
 * Holds the user on a retry screen until the device has a network connection; a retry while online
 * starts Cityservice, opens MainActivity and closes this screen.
 */
package com.app.creambell.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.app.creambell.R;
import com.app.creambell.service.Cityservice;

import unnamed.NetworkUtil;

public class CheckInternetActivity extends AppCompatActivity {
    Button retryButton;

    @Override
    public void onBackPressed() {
        // Back closes the screen only while a connection is available; offline the press is
        // swallowed, since super.onBackPressed() is never called.
        if (NetworkUtil.isNetworkAvailable(this)){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet);
        retryButton = findViewById(R.id.bt_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while offline do nothing and show no message.
                if(NetworkUtil.isNetworkAvailable(CheckInternetActivity.this)){
                    startService(new Intent(CheckInternetActivity.this,Cityservice.class));
                    startActivity(new Intent(CheckInternetActivity.this,MainActivity.class));
                    finish();
                }
            }
        });
    }
}
