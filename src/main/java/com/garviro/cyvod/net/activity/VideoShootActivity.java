package com.garviro.cyvod.net.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Records a video with the camera app, then opens the upload form with extras "path" (the file)
 * and "bt" (its thumbnail).
 */
public class VideoShootActivity extends AppCompatActivity {

    private static final int REQUEST_VIDEO = 1;

    /** The upload form the recorded video goes to. */
    protected Class<?> formClass() {
        return VideoShowActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera app was already launched. Its result still reaches
        // onActivityResult, so capture is not started again.
        if (savedInstanceState != null) {
            return;
        }
        // With CAMERA declared in the manifest, ACTION_VIDEO_CAPTURE needs it granted; the form
        // then reads the recorded file by its path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, VideoScanActivity.READ_VIDEO) == PackageManager.PERMISSION_GRANTED) {
            shoot();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, VideoScanActivity.READ_VIDEO}, REQUEST_VIDEO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are always requested together, CAMERA first, so exactly two results are
        // expected. Anything else, including a cancelled request, closes the screen.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            shoot();
        } else {
            Toast.makeText(this, "没有使用相机或读取视频的权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void shoot() {
        try {
            // The same request code is also used for the permission request. The two callbacks are
            // separate, so they do not clash.
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or a missing Uri skips the form, but the screen closes either way.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            // This can be null, and the form then receives a null "bt".
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // Kept small: the bitmap travels inside the Intent.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 320, 240, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            Intent intent = new Intent(this, formClass());
            intent.putExtra("path", path);
            intent.putExtra("bt", bitmap);
            startActivity(intent);
        }
        finish();
    }

    /** The file path of the recorded video: the camera app returns a content:// (or file://) Uri. */
    private String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        String path = uri.getPath();
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
