/*
 * Shows the consultation-upload entry screen. If the "info" preferences hold no "UserName", the
 * ll_nologin_zixun layout replaces the upload area. init then wires three buttons: back finishes
 * the activity, and the file and shoot buttons open VideoScanZixunActivity and
 * VideoShootZixunActivity.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class UpLoadZixunActivity extends AppCompatActivity {

    private LinearLayout llupload;
    private LinearLayout mNullLayout;
    private ImageView ivBack;
    private ImageView ivfile;
    private ImageView ivshoot;

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_zixun);
        llupload = (LinearLayout) findViewById(R.id.ll_upload_zixun);
        mNullLayout = (LinearLayout) findViewById(R.id.ll_nologin_zixun);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        name = sp.getString("UserName", null);
        // Login is judged by the stored user name here, not by the "id" key; any non-null name,
        // including an empty one, leaves the upload area visible.
        if (name == null){
            llupload.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        }
        // Runs whether or not the user is logged in, so the back button stays usable on the
        // logged-out layout.
        init();
    }

    private void init() {
        ivfile = (ImageView) findViewById(R.id.iv_file_zixun);
        ivshoot = (ImageView) findViewById(R.id.iv_shoot_zixun);
        ivBack = (ImageView) findViewById(R.id.iv_back_zixun);
        //button点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity instance; this screen stays on the back stack, so
                // returning lands here again.
                Intent intent = new Intent(UpLoadZixunActivity.this, VideoScanZixunActivity.class);
                startActivity(intent);
            }
        });
        ivshoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpLoadZixunActivity.this, VideoShootZixunActivity.class);
                startActivity(intent);
            }
        });
    }
}
