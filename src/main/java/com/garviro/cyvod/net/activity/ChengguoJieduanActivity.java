/*
 * Shows the trade-stage screen for an item. The title text changes when SecondId is "65", and
 * TradeStatus "1" to "5" maps to drawable levels 0 to 4 of the stage image; any other status
 * leaves the drawable's level unchanged.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

public class ChengguoJieduanActivity extends AppCompatActivity {
    private static final String TAG = "ChengguoJieduanActivity";

    TextView tvjiedaun;
    String TradeStatus;
    String SecondId;
    ImageView ivstage;
    ImageView ivback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengguo_jieduan);

        Intent intent = getIntent();
        // Both extras are dereferenced with equals below, so a missing extra throws
        // NullPointerException.
        TradeStatus=intent.getStringExtra("TradeStatus");
        Log.e(TAG, "TradeStatus:::::"+TradeStatus);

        SecondId=intent.getStringExtra("SecondId");
        Log.e(TAG, "SecondId::++::"+SecondId);

        tvjiedaun=(TextView)findViewById(R.id.tv_chengguojiaoyi);
        if (SecondId.equals("65")){
            tvjiedaun.setText("供需对接");
        }


        ivstage=(ImageView)findViewById(R.id.iv_chengguo_stage);
        ivback=(ImageView)findViewById(R.id.iv_show_back_chengguo);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each status picks the level one below its number, e.g. "3" selects level 2.
        if (TradeStatus.equals("1")){
            ivstage.getDrawable().setLevel(0);
        }else if (TradeStatus.equals("2")){
            ivstage.getDrawable().setLevel(1);
        }else if (TradeStatus.equals("3")){
            ivstage.getDrawable().setLevel(2);
        }else if (TradeStatus.equals("4")){
            ivstage.getDrawable().setLevel(3);
        }else if (TradeStatus.equals("5")){
            ivstage.getDrawable().setLevel(4);
        }
    }
}
