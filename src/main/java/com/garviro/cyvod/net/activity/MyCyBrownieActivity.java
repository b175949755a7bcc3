/*
 * Shows a fixed layout whose back view closes the screen; nothing is loaded, saved or returned to
 * the caller, so the page's content lives entirely in the activity_my_cybrownie layout.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 城市工程师介绍页
 */
public class MyCyBrownieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cybrownie);
        findViewById(R.id.tv_cybrownie_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
