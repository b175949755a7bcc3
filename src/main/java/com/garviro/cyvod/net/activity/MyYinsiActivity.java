/*
 * Shows the privacy policy layout with a back view that closes the screen; no data is loaded or
 * returned, so all content comes from the activity_my_yinsi layout.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 隐私政策页面
 */
public class MyYinsiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yinsi);
        findViewById(R.id.tv_my_yinsi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
