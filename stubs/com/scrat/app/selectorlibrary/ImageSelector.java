// Stand-in for the scrat ImageSelector library (not served): picks images with the stand-in
// com.luck.picture.lib.PictureSelectorActivity and reads the picked paths from its result.
package com.scrat.app.selectorlibrary;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageSelector {
    public static void show(Activity activity, int requestCode, int maxCount) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, maxCount), requestCode);
    }

    public static List<String> getImagePaths(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
