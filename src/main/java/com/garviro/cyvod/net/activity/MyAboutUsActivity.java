/*
 * Static screen that inflates the about-us layout in onCreate and has no other behaviour or state.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class MyAboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaboutus);
    }
}
