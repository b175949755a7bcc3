/*
 * Shows one picked picture from a publish screen and can delete it. The "Tag" extra selects that
 * screen's static bmp and drr lists, used by reference, so a deletion here changes the publish
 * screen's own data. Deleting asks for confirmation, removes the same index from both lists and
 * closes the screen.
 */
package com.garviro.cyvod.net.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.util.List;

/**
 * Preview of one picked photo of a publish screen, with a delete button. Extra "Tag" names the
 * screen whose static bmp/drr lists hold the photos, "ID" is the photo's position. Deleting removes
 * it from both lists; the screen's onResume then refreshes its grid.
 */
public class PhotoActivity extends AppCompatActivity {
    private List<Bitmap> bmp;
    private List<String> drr;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        String tag = getIntent().getStringExtra("Tag");
        // Without the extra the first picture, index 0, is shown.
        id = getIntent().getIntExtra("ID", 0);
        if ("TalkPublishActivity".equals(tag)) {
            bmp = TalkPublishActivity.bmp;
            drr = TalkPublishActivity.drr;
        } else if ("TopicDiscussionPublishActivity".equals(tag)) {
            bmp = TopicDiscussionPublishActivity.bmp;
            drr = TopicDiscussionPublishActivity.drr;
        } else if ("DynamicPublishActivity".equals(tag)) {
            bmp = DynamicPublishActivity.bmp;
            drr = DynamicPublishActivity.drr;
        }
        ImageView ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivPhoto.setImageBitmap(bmp.get(id));
        TextView tvCount = (TextView) findViewById(R.id.tv_photo_count);
        // The counter is one-based: index 2 of five pictures shows "3/5".
        tvCount.setText((id + 1) + "/" + bmp.size());
        findViewById(R.id.tv_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PhotoActivity.this)
                        .setMessage("确定要删除这张图片吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePhoto();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void deletePhoto() {
        // Both lists lose the same index so bitmaps and paths stay paired; an int argument selects
        // List.remove(int index), not remove(Object).
        bmp.remove(id);
        drr.remove(id);
        finish();
    }
}
