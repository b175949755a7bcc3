/*
 * Settings menu whose rows open MySetPictureActivity or MyAssignmentActivity while the screen
 * stays underneath, and whose back view closes it. All three views share one onClick that
 * dispatches by view id.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

/**
 * 系统设置：启动界面背景、我的任务
 */
public class MySetActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set);
        findViewById(R.id.tv_set_back).setOnClickListener(this);
        findViewById(R.id.tv_set_picture).setOnClickListener(this);
        findViewById(R.id.tv_set_assignment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_picture:
                startActivity(new Intent(MySetActivity.this, MySetPictureActivity.class));
                break;
            case R.id.tv_set_assignment:
                startActivity(new Intent(MySetActivity.this, MyAssignmentActivity.class));
                break;
            // Only three views are registered, so the default case is reached only by the back
            // view, which closes the screen.
            default:
                finish();
                break;
        }
    }
}
