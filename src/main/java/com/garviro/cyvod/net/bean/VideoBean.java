package com.garviro.cyvod.net.bean;

import android.graphics.Bitmap;

/**
 * A video on the device: its file path and thumbnail (VideoScanActivity grid).
 */
public class VideoBean {
    private String videoPath;
    /**
     * Kept as passed in; the bean neither loads nor copies the thumbnail.
     */
    private Bitmap videoBitmap;

    public VideoBean(String videoPath, Bitmap videoBitmap) {
        this.videoPath = videoPath;
        this.videoBitmap = videoBitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }
}
