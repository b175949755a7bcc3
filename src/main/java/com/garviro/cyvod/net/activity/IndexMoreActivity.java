/*
 * Opens a screen that reads a tag name from the launching intent and fills its container with an
 * IndexMoreFragment. The name is copied into a new bundle on a fresh intent and logged, then a
 * fragment transaction adds the fragment.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.view.IndexMoreFragment;

import okhttp3.MediaType;

public class IndexMoreActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.videoportal.example/WebService.asmx/";
    public static final String TAG = "IndexMoreActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indexmore);
        // The launching intent must carry a bundle under this key, or the getString call below
        // fails on null.
        Bundle mBundle = getIntent().getBundleExtra("标签名");
        String tagsname = mBundle.getString("tagsname");
        Intent mIntent = new Intent();
        /* 向Intent中添加Extra */
        Bundle mBundle2 = new Bundle();
        mBundle2.putString("tagsname",tagsname);
        Log.e(TAG, "tagsname........" + tagsname);
        mIntent.putExtra("标签名",mBundle2);

        //Fragment的使用和activity基本上没什么区别。
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        IndexMoreFragment fragmentone = new IndexMoreFragment();
        // The fragment gets no arguments here, and commit schedules the add rather than running it
        // at once.
        transaction.add(R.id.indexmore_activity_tiaozhuan, fragmentone);
        transaction.commit();
    }
}
