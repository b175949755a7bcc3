/*
 * Lists the device's videos, newest first, as a thumbnail grid and hands the chosen one to an
 * upload form. onCreate registers the click receiver, then either scans at once or asks for
 * READ_VIDEO; the permission result starts the same scan or closes the screen. VideoAsyncTask
 * queries MediaStore off the main thread and onPostExecute fills the grid and the empty label.
 * Subclasses override formClass to route the video to another form.
 */
package com.garviro.cyvod.net.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.VideoGridViewAdapter;
import com.garviro.cyvod.net.bean.VideoBean;
import com.garviro.cyvod.net.utils.WeakDataHolder;

import java.util.ArrayList;

/**
 * Lists the device's videos as a thumbnail grid. A click (VideoGridViewAdapter broadcasts
 * "send_play_video_notice") opens the upload form with the chosen video.
 */
public class VideoScanActivity extends AppCompatActivity {

    private static final int GRID_COLUMNS = 3;
    private GridView gvVideo;
    private TextView tvEmpty;
    /** Lets the app read other apps' videos (also used by VideoShootActivity). */
    static final String READ_VIDEO = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            Intent intent = new Intent(VideoScanActivity.this, formClass());
            // The form only checks the key; it takes path and thumbnail from WeakDataHolder.
            intent.putExtra(VideoGridViewAdapter.CLICK_BEAN_VIDEO_PATH,
                    (String) WeakDataHolder.getInstence().getData(VideoGridViewAdapter.CLICK_BEAN_VIDEO_PATH));
            startActivity(intent);
            // Closing the grid means back from the form returns to whatever opened this screen.
            finish();
        }
    };

    /** The upload form the chosen video goes to. */
    protected Class<?> formClass() {
        return VideoShowActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scan);
        gvVideo = (GridView) findViewById(R.id.gv_video_scan);
        tvEmpty = (TextView) findViewById(R.id.tv_video_scan_empty);
        findViewById(R.id.tv_video_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter("send_play_video_notice");
        // From API 33 the flag is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        if (ContextCompat.checkSelfPermission(this, READ_VIDEO) == PackageManager.PERMISSION_GRANTED) {
            new VideoAsyncTask().execute();
        } else {
            // The reply comes to onRequestPermissionsResult, which starts the scan or closes the
            // screen.
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new VideoAsyncTask().execute();
        } else {
            Toast.makeText(this, "没有读取视频的权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class VideoAsyncTask extends AsyncTask<Void, Void, ArrayList<VideoBean>> {
        @Override
        protected ArrayList<VideoBean> doInBackground(Void... params) {
            ArrayList<VideoBean> list = new ArrayList<>();
            // Only the id and file path are read, so column 0 is the id used for the thumbnail and
            // column 1 the path stored in the bean.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor yields an empty list, which shows the empty label.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                // Each row fetches its thumbnail on this background thread, one lookup per video,
                // so the scan time grows with the number of videos.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                        cursor.getLong(0), MediaStore.Video.Thumbnails.MINI_KIND, null);
                // The form uploads the thumbnail as the cover, so videos without one are left out.
                if (bitmap != null) {
                    list.add(new VideoBean(cursor.getString(1), bitmap));
                }
            }
            cursor.close();
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoBean> list) {
            // The label is shown only for an empty result; the adapter is set either way, laid out
            // in GRID_COLUMNS columns.
            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            gvVideo.setAdapter(new VideoGridViewAdapter(VideoScanActivity.this, list, GRID_COLUMNS));
        }
    }
}
