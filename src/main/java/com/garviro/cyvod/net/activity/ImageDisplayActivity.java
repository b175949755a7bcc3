/*
 * Shows a large avatar from the url extra, falling back to the default head picture, and closes on
 * tap.
 */
package com.garviro.cyvod.net.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.squareup.picasso.Picasso;

/**
 * 头像大图（extras "userid"、"url"），点击关闭
 */
public class ImageDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image_display);
        String url = getIntent().getStringExtra("url");
        // A null or empty url goes straight to the default picture; a failed Picasso load falls
        // back to the same drawable.
        if (url != null && !url.equals("")) {
            Picasso.with(this).load(url).error(R.drawable.head_default).into(ivImage);
        } else {
            ivImage.setImageResource(R.drawable.head_default);
        }
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
