/*
 * Shows the launch picture full screen, cropped to fill, for two seconds and then opens
 * MainActivity. The picture comes from the "launcherPicture" preference: 1000, also the default
 * when nothing is stored, shows defaultpic, and any other stored value is used directly as a
 * drawable resource id.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.garviro.cyvod.net.R;

/**
 * 描述：启动界面，显示在设置中选择的启动图片（MySetPictureActivity，1000为默认），片刻后进入MainActivity
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int picture = getSharedPreferences("launcherPicture", Context.MODE_PRIVATE).getInt("launcherPicture", 1000);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(picture == 1000 ? R.drawable.defaultpic : picture);
        setContentView(image);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return to it.
                finish();
            }
        }, 2000);
    }
}
