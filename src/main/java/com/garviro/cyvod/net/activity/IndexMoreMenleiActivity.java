/*
 * Mirrors the tag screen for an industry category. It reads "menleiname" from the intent's "行业门类"
 * bundle, logs it, and adds an IndexMoreMenleiFragment into its own container.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.view.IndexMoreMenleiFragment;

public class IndexMoreMenleiActivity extends AppCompatActivity {
    public static final String TAG = "IndexMoreMenleiActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_more_menlei);

        // The bundle under this key must be present, because a missing one leaves mBundle null and
        // the next line throws.
        Bundle mBundle = getIntent().getBundleExtra("行业门类");
        String menleiname = mBundle.getString("menleiname");
        Intent mIntent = new Intent();
        /* 向Intent中添加Extra */
        Bundle mBundle2 = new Bundle();
        mBundle2.putString("menleiname", menleiname);
        Log.e(TAG, "menleiname........" + menleiname);
        mIntent.putExtra("行业门类",mBundle2);

        //Fragment的使用和activity基本上没什么区别。
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        IndexMoreMenleiFragment fragmentone = new IndexMoreMenleiFragment();
        // This runs inside onCreate after setContentView, so the container view exists when the
        // transaction runs.
        transaction.add(R.id.indexmore_activity_tiaozhuan_menlei, fragmentone);
        transaction.commit();

    }


}
