// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel: the picker's
// settings. Cropping, compression, zoom animation and video preview are accepted but not done.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN, n);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SPAN, n);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra(PictureSelectorActivity.EXTRA_THUMB, Math.max(width, height));
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        if (medias != null) {
            for (LocalMedia m : medias) {
                paths.add(m.getPath());
            }
        }
        intent.putStringArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, paths);
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, selectionMode == PictureConfig.MULTIPLE ? maxSelectNum : 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
