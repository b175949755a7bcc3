/*
 * Shows the user agreement layout with a back view that closes the screen; no data is loaded or
 * returned, so all content comes from the activity_protocol layout.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 用户协议页面
 */
public class ProtocolActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        findViewById(R.id.tv_protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
